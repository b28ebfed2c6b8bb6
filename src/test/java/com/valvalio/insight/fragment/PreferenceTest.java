/*
 * Drives the Settings screen and its help and info screen from Main's menu. It taps preference
 * rows by key, then checks the toasts, dialogs, stored preferences, clipboard and started intents
 * that follow. openSettings and openHelpInfo leave main, mainController and screen pointing at the
 * screens reached, and click lets queued and briefly delayed main-thread work run after each tap.
 * Some tests first register other apps' activities with the shadow package manager so that the
 * share, rate and default-home intents resolve. One test places a stub page under SERVER_DIR and
 * fetches it over HTTP.
 */
package com.valvalio.insight.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valvalio.insight.AppHarness;
import com.valvalio.insight.R;
import com.valvalio.insight.activity.Main;
import com.valvalio.insight.activity.WebActivity;
import com.valvalio.insight.activity.Welcome;
import com.valvalio.insight.app.InsightPreferences;
import com.valvalio.insight.server.DataSource;
import com.cocosw.framework.core.BasePreferenceFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Menu → Settings and its help and info screen, as the user reaches them from the home screen.
 */
public class PreferenceTest extends AppHarness {

    /**
     * Main as launched by openSettings; only the fullscreen test reads it back.
     */
    Main main;
    /**
     * Copied from the harness's controller right after Main launches, so a test can still pause
     * and resume Main after other screens have opened.
     */
    ActivityController<? extends Activity> mainController;
    /**
     * The screen opened last: Settings after openSettings, help and info after openHelpInfo;
     * started intents are read from it.
     */
    Activity screen;

    /** Opens Menu → Settings from the home screen; returns the settings fragment. */
    BasePreferenceFragment openSettings() throws Exception {
        firstRunDone();
        main = (Main) launch();
        mainController = controller;
        Menu menu = null;
        // Keeps the last Menu among Main's fragments; if there is none, menu stays null and the
        // click below throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Menu) {
                menu = (Menu) f;
            }
        }
        menu.getView().findViewById(R.id.setting).performClick();
        screen = next(main);
        return fragment(screen);
    }

    /**
     * Returns the first BasePreferenceFragment among the activity's support fragments, or fails
     * the test with an AssertionError.
     */
    static BasePreferenceFragment fragment(Activity screen) {
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f instanceof BasePreferenceFragment) {
                return (BasePreferenceFragment) f;
            }
        }
        throw new AssertionError("no preference screen in " + screen);
    }

    /** A tap on the preference's row. */
    void click(BasePreferenceFragment f, String key) throws Exception {
        ListView list = f.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are matched by identity with the Preference that findPreference returns, since
            // the list adapter's items are the Preference objects; a key with no preference
            // matches no row and ends in the AssertionError below.
            if (adapter.getItem(i) == f.findPreference(key)) {
                // A null view is passed; the position and the adapter's item id are enough to find
                // the row.
                list.performItemClick(null, i, adapter.getItemId(i));
                settle();
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }

    void settle() throws Exception {
        idle();
        // After queued work has run, the main looper clock moves 100 ms, so work posted with a
        // short delay, such as a toast or dialog after the tap, has run before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void checkForUpdatesAndChangelog() throws Exception {
        BasePreferenceFragment settings = openSettings();
        click(settings, "checknewversion");
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
        // Whatever dialog was shown last is closed once the check reports that the app is up to
        // date.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The changelog shows the Markdown file as HTML; its NEW mark goes away.
        click(settings, "changelog");
        Dialog log = ShadowDialog.getLatestDialog();
        assertTrue(log.isShowing());
        String text = ((TextView) log.findViewById(android.R.id.message)).getText().toString();
        // Reads only the raw changelog's first line and strips the leading '#' marks and spaces,
        // so "## Notes" becomes "Notes", the text the dialog must start with.
        String first = new Scanner(app().getResources().openRawResource(R.raw.changelog), "UTF-8")
                .nextLine().replaceAll("^#+\\s*", "");
        assertTrue(text, text.startsWith(first));
        // No '#' is left in the dialog, so the Markdown headings were rendered instead of shown as
        // typed.
        assertFalse(text, text.contains("#"));
        // Opening the changelog clears the row's summary, which held the NEW mark.
        assertNull(settings.findPreference("changelog").getSummary());
    }

    @Test
    public void switchesAreKeptAndFollowed() throws Exception {
        BasePreferenceFragment settings = openSettings();
        // One tap on each switch row turns it off, so both start on.
        click(settings, "enable_animation");
        assertFalse(InsightPreferences.getInstance().animationEnable());
        click(settings, "download_only_wifi");
        assertFalse(InsightPreferences.getInstance().isDownloadOnlyWifi());

        // This Android has no status-bar entry; Main follows the stored choice when it resumes.
        assertNull(settings.findPreference("nostatubar"));
        // The row is absent, so the value is written straight into the preferences and committed
        // before Main pauses and resumes and reapplies it.
        InsightPreferences.getInstance().getPref().edit().putBoolean("nostatubar", true).commit();
        mainController.pause().resume();
        int flags = main.getWindow().getAttributes().flags;
        // Tests only the FLAG_FULLSCREEN bit, since the window carries other flags as well.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void downloadsShareRateAndDefaultLauncher() throws Exception {
        // An app that can share text.
        ActivityInfo sharer = new ActivityInfo();
        // The one ACTION_SEND text/plain activity makes it the only share target, at index 0 of
        // the chooser below.
        sharer.packageName = "com.example.chat";
        sharer.name = "com.example.chat.Share";
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(
                new ComponentName(sharer.packageName, sharer.name));
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(
                new ComponentName(sharer.packageName, sharer.name), filter);

        // Another home app is the default; the system has a home settings screen.
        ComponentName home = new ComponentName("com.example.home", "com.example.home.Home");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(home);
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
        homeFilter.addCategory(Intent.CATEGORY_HOME);
        homeFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // Priority 1 on the other home app's filter keeps this app from being the default home, so
        // the defaultlauncher row stays enabled.
        homeFilter.setPriority(1);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(home, homeFilter);
        ComponentName homeSettings = new ComponentName("com.android.settings", "com.android.settings.HomeSettings");
        // A handler for ACTION_HOME_SETTINGS lets the defaultlauncher tap resolve to a screen
        // where the user picks the home app.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(homeSettings);
        IntentFilter settingsFilter = new IntentFilter(android.provider.Settings.ACTION_HOME_SETTINGS);
        settingsFilter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(homeSettings, settingsFilter);

        BasePreferenceFragment settings = openSettings();
        click(settings, "download");
        assertEquals("tree.love.providers.downloads.ui.ActivityDownloadList",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        click(settings, "share");
        // Finds the chooser's AdapterView in the dialog's decor view and taps its first entry, the
        // share activity registered above.
        AdapterView<?> targets = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), AdapterView.class);
        targets.performItemClick(null, 0, targets.getAdapter().getItemId(0));
        Intent shared = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.example.chat.Share", shared.getComponent().getClassName());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("http://t.cn/"));

        click(settings, "rateapp");
        // The rate row opens the store's details page for this app's package.
        assertEquals("market://details?id=com.valvalio.insight",
                shadowOf(screen).getNextStartedActivity().getDataString());

        // Not yet the default home: the user is sent to pick it.
        assertTrue(settings.findPreference("defaultlauncher").isEnabled());
        click(settings, "defaultlauncher");
        assertEquals(android.provider.Settings.ACTION_HOME_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        assertEquals("请选择懂你桌面,按下始终", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens Settings, taps helpinfo and moves screen to the activity that tap started, whose
     * preference fragment is returned.
     */
    BasePreferenceFragment openHelpInfo() throws Exception {
        BasePreferenceFragment settings = openSettings();
        click(settings, "helpinfo");
        screen = next(screen);
        return fragment(screen);
    }

    @Test
    public void helpPagesComeFromTheServer() throws Exception {
        File help = new File(SERVER_DIR, "help");
        help.mkdirs();
        // Files.copy with no options throws if the target exists, so SERVER_DIR/help must not
        // already hold help.jsp.
        Files.copy(new File("stubs/server/help/help.jsp").toPath(), new File(help, "help.jsp").toPath());
        BasePreferenceFragment info = openHelpInfo();
        click(info, "help");
        Activity page = next(screen);
        assertTrue(page instanceof WebActivity);
        assertEquals("使用帮助", page.getTitle().toString());
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        // The page's WebView loads DataSource.CONTEXT followed by "help/help.jsp".
        assertEquals(DataSource.CONTEXT + "help/help.jsp", url);
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        InputStream in = c.getInputStream();
        // With "\\A" as the delimiter, next() returns the whole response as one token.
        String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        // The body must equal the copied file decoded as UTF-8, so the page reaches the app
        // unchanged from SERVER_DIR.
        assertEquals(new String(Files.readAllBytes(new File(help, "help.jsp").toPath()), "UTF-8"), body);
    }

    @Test
    public void introGroupNumberForumAndAbout() throws Exception {
        BasePreferenceFragment info = openHelpInfo();
        click(info, "introduction");
        assertEquals(Welcome.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        click(info, "qq");
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The qq row copies the group number to the clipboard and confirms it with a toast.
        assertEquals("100000000", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("QQ 群号已复制到剪贴板", ShadowToast.getTextOfLatestToast());

        click(info, "tieba");
        Intent forum = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), forum.getComponent().getClassName());
        // The tieba row opens the in-app WebActivity, passing the page address in its "url" extra.
        assertTrue(forum.getStringExtra("url").startsWith("http://tieba.baidu.com/"));

        click(info, "about");
        Activity about = next(screen);
        String text = ((TextView) about.findViewById(R.id.textView)).getText().toString();
        String[] lines = text.split("\n");
        assertEquals(3, lines.length);
        assertEquals(app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionName, lines[1]);
        assertEquals(app().getPackageManager().getApplicationInfo(app().getPackageName(),
                PackageManager.GET_META_DATA).metaData.get("UMENG_CHANNEL").toString(), lines[2]);
    }
}
