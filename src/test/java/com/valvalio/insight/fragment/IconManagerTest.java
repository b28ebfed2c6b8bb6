/*
 * Exercises the icon pack screen end to end under Robolectric, opening it through the home
 * screen's menu as a user would. installPack fakes an installed launcher theme: an activity
 * answering the themes intent, plus a Resources subclass whose appfilter XML and drawables come
 * from the arguments. serverPack writes an online pack as files under SERVER_DIR. online and
 * awaitDownload poll the looper or the download store until asynchronous work settles. The tests
 * cover choosing a pack, uninstalling one in edit mode, downloading with its notification, the
 * wifi-only refusal and a failed download.
 */
package com.valvalio.insight.fragment;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvalio.insight.AppHarness;
import com.valvalio.insight.R;
import com.valvalio.insight.app.InsightPreferences;
import com.valvalio.insight.db.bean.App;
import com.valvalio.insight.fragment.IconManager.Installed;
import com.valvalio.insight.fragment.IconManager.Online;
import com.valvalio.insight.utils.PackageUtils;
import com.cocosw.framework.core.SinglePaneActivity;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tree.love.providers.downloads.DownloadItem;
import tree.love.providers.downloads.DownloadManager;
import tree.love.providers.downloads.DownloadStore;
import tree.love.providers.downloads.ui.ActivityDownloadList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The icon pack screen, opened as the menu opens it: installed packs, online packs and their
 * downloads.
 */
public class IconManagerTest extends AppHarness {


    /**
     * Installs an icon pack whose appfilter gives each listed activity ("pkg/.cls") the bitmap
     * that follows it.
     */
    private void installPack(String pkg, final Object... icons) {
        // The pack is found through the launcher-theme intent filter on a fake "<pkg>.Theme"
        // activity.
        ComponentName cn = new ComponentName(pkg, pkg + ".Theme");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(cn);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(cn, new IntentFilter("org.adw.launcher.THEMES"));
        final Resources base = app().getResources();
        // icons alternates a component string and a Bitmap, so i steps by 2 and i / 2 numbers the
        // drawables. For ("a/.Main", bmpA, "b/.Main", bmpB) the filter names icon0 and icon1.
        final StringBuilder filter = new StringBuilder("<resources>");
        for (int i = 0; i < icons.length; i += 2) {
            filter.append("<item component=\"ComponentInfo{").append(icons[i])
                    .append("}\" drawable=\"icon").append(i / 2).append("\"/>");
        }
        filter.append("</resources>");
        // Stored under the pack's package name in ShadowPackageManager.resources, so asking for
        // that package's resources yields this object; it shares the app's assets, metrics and
        // configuration.
        ShadowPackageManager.resources.put(pkg, new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String defPackage) {
                // A small private id scheme: appfilter is 1, iconN is 2 + N and anything else is
                // 0. For example, icon1 becomes 3. getDrawable inverts the icon part.
                return name.equals("appfilter") ? 1 : name.startsWith("icon") ? 2 + Integer.parseInt(name.substring(4)) : 0;
            }

            @Override
            public XmlResourceParser getXml(int id) {
                try {
                    // A fresh parser over the same XML on every call, so the appfilter can be read
                    // any number of times from the start.
                    final XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                    parser.setInput(new StringReader(filter.toString()));
                    // The dynamic proxy lets a plain XmlPullParser be returned as an
                    // XmlResourceParser. Each call is forwarded to the parser by method name and
                    // parameter types, except close, which returns null and does nothing.
                    return (XmlResourceParser) Proxy.newProxyInstance(getClass().getClassLoader(),
                            new Class<?>[]{XmlResourceParser.class}, new InvocationHandler() {
                                @Override
                                public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                                    return m.getName().equals("close") ? null
                                            : XmlPullParser.class.getMethod(m.getName(), m.getParameterTypes()).invoke(parser, args);
                                }
                            });
                } catch (Exception e) {
                    // Wrapped as unchecked because getXml cannot declare the parser factory's
                    // checked exceptions.
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public Drawable getDrawable(int id) {
                // Inverts getIdentifier. For id 3 (icon1), (3 - 2) * 2 + 1 = 3, which is the
                // Bitmap that follows the second component.
                return new BitmapDrawable(base, (Bitmap) icons[(id - 2) * 2 + 1]);
            }
        });
    }

    /**
     * Lays out one online pack as iconpacks/<pkg>/pack.apk plus a two-line name.txt holding the
     * label and an "about" line.
     */
    private void serverPack(String pkg, String name, byte[] apk) throws Exception {
        File dir = new File(SERVER_DIR, "iconpacks/" + pkg);
        dir.mkdirs();
        Files.write(new File(dir, "pack.apk").toPath(), apk);
        Files.write(new File(dir, "name.txt").toPath(), Arrays.asList(name, "about " + name), StandardCharsets.UTF_8);
    }

    /** Opens the icon pack screen from the home screen's menu. */
    private void open() throws Exception {
        firstRunDone();
        FragmentActivity main = (FragmentActivity) launch();
        View about = find(Menu.class).getView().findViewById(R.id.about);
        about.performClick();
        // The click only records the started activity; next(main) brings that screen up, so find
        // sees the icon pack fragments afterwards.
        next(main);
    }

    /**
     * Searches only the top-level fragments of the current activity's support fragment manager and
     * returns the first of the given type. Absence fails the test rather than returning null.
     */
    private <T> T find(Class<T> type) {
        for (Fragment f : ((FragmentActivity) controller.get()).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private Online online() throws Exception {
        // Page 1 of the pager holds the online list; find runs after idle so the page's fragment
        // exists.
        find(IconManager.class).mPager.setCurrentItem(1);
        idle();
        Online online = find(Online.class);
        // The list fills asynchronously, so up to 40 idle rounds wait for a non-empty adapter. The
        // fragment is returned either way, leaving the caller's count assertions to fail.
        for (int i = 0; i < 40 && (online.getAdapter() == null || online.getAdapter().getCount() == 0); i++) {
            idle();
        }
        return online;
    }

    private DownloadItem awaitDownload() throws Exception {
        // Downloads end off the main thread, so this polls the store every 50 ms for up to 100
        // tries, about five seconds, looking only at the first item.
        for (int i = 0; i < 100; i++) {
            List<DownloadItem> all = DownloadStore.get(app()).getAll();
            if (!all.isEmpty() && (all.get(0).mStatus == DownloadManager.STATUS_SUCCESSFUL
                    || all.get(0).mStatus == DownloadManager.STATUS_FAILED)) {
                // One more idle lets the main-thread work that follows a finished download run
                // before the caller checks the notification or the screen.
                idle();
                return all.get(0);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("download did not end");
    }

    /** The icon the app's Picasso loads for an activity, as the app list loads it. */
    private Bitmap icon(String pkg) throws Exception {
        final App app = new App();
        app.pkgname = pkg;
        app.className = pkg + ".Main";
        // Picasso's synchronous get() may not be called on the main thread, so the load runs on a
        // one-off worker and the test blocks on its Future.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            return worker.submit(new Callable<Bitmap>() {
                @Override
                public Bitmap call() throws Exception {
                    return Picasso.with(app()).load(PackageUtils.getIconUri(app)).get();
                }
            }).get();
        } finally {
            // Shut down in finally, so a failed load does not leave the worker thread running.
            worker.shutdown();
        }
    }

    @Test
    public void choosingAnInstalledPackStoresItRestartsAndIconsComeFromIt() throws Exception {
        addLauncherApp("com.example.mail", "Mail");
        addLauncherApp("com.example.clock", "Clock");
        // A distinct bitmap object lets assertSame later prove that the mail icon came from this
        // pack's drawable.
        Bitmap mailIcon = Bitmap.createBitmap(37, 41, Bitmap.Config.ARGB_8888);
        installPack("com.example.packa", "com.example.mail/.Main", mailIcon);
        // With no icon pairs, this pack's appfilter is empty.
        installPack("com.example.packb");
        open();

        Installed installed = find(Installed.class);
        // Three rows: an entry with an empty package name first, then packa and packb.
        assertEquals(3, installed.getAdapter().getCount());
        assertEquals("", installed.getItem(0).packageName);
        assertEquals("com.example.packa", installed.getItem(1).packageName);
        assertEquals("com.example.packb", installed.getItem(2).packageName);
        // Before any pack is chosen, the mail icon is not the pack's bitmap.
        assertNotSame(mailIcon, icon("com.example.mail"));

        // Position 1 is packa. Pausing and stopping afterwards lets the choice's side effects run
        // as the screen goes away.
        installed.getList().performItemClick(null, 1, 1);
        controller.pause().stop();

        assertEquals("com.example.packa", InsightPreferences.getInstance().getIconPack());
        assertTrue(controller.get().isFinishing());
        // The scheduled alarm is the restart in the test's name; the activity has finished itself
        // as well.
        assertNotNull(shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        assertSame(mailIcon, icon("com.example.mail"));
        // Clock has no entry in packa's appfilter, so its icon does not come from the pack bitmap.
        assertNotSame(mailIcon, icon("com.example.clock"));
    }

    @Test
    public void editModeUninstallsAPack() throws Exception {
        installPack("com.example.packa");
        open();
        Installed installed = find(Installed.class);
        // Menu.FIRST is the item that puts the installed list into edit mode.
        installed.onOptionsItemSelected(new RoboMenuItem(android.view.Menu.FIRST));
        idle();
        View defaultDelete = installed.getList().getChildAt(0).findViewById(R.id.delete);
        View packDelete = installed.getList().getChildAt(1).findViewById(R.id.delete);
        // The default entry keeps its delete control invisible, so only real packs can be
        // uninstalled.
        assertEquals(View.INVISIBLE, defaultDelete.getVisibility());
        assertEquals(View.VISIBLE, packDelete.getVisibility());

        packDelete.performClick();

        // Delete removes nothing itself; it starts the system uninstall activity for the package
        // URI.
        Intent delete = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.packa", delete.getDataString());
    }

    @Test
    public void onlinePackDownloadsAndItsNotificationOpensTheList() throws Exception {
        byte[] apk = "pack c archive".getBytes(StandardCharsets.UTF_8);
        // packa is both installed and served, so the online list shows only packc; packa's
        // one-byte archive is never fetched.
        serverPack("com.example.packa", "Pack A", new byte[]{1});
        serverPack("com.example.packc", "Pack C", apk);
        installPack("com.example.packa");
        // On wifi, the wifi-only download setting does not block this download.
        network(ConnectivityManager.TYPE_WIFI);
        open();

        Online online = online();
        assertEquals(1, online.getAdapter().getCount());
        assertEquals("Pack C", online.getItem(0).label);
        online.getList().performItemClick(null, 0, 0);

        DownloadItem done = awaitDownload();
        assertEquals(DownloadManager.STATUS_SUCCESSFUL, done.mStatus);
        assertEquals("Pack C", done.mTitle);
        // The downloaded file must match the served bytes exactly.
        assertArrayEquals(apk, Files.readAllBytes(new File(done.mFileName).toPath()));

        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        // Earlier started activities are cleared, so the next one read is the notification's.
        shadowOf(app()).clearNextStartedActivities();
        // Sending the notification's content PendingIntent is what tapping it does.
        shown.get(0).contentIntent.send();
        idle();
        Intent list = shadowOf(app()).getNextStartedActivity();
        assertEquals(ActivityDownloadList.class.getName(), list.getComponent().getClassName());

        // The online list's Menu.FIRST item opens the same download list screen directly.
        online.onOptionsItemSelected(new RoboMenuItem(android.view.Menu.FIRST));
        ActivityDownloadList screen = (ActivityDownloadList) next(controller.get());
        View row = screen.getListAdapter().getView(0, null, screen.getListView());
        // The row's first child holds the download's title.
        assertEquals("Pack C", ((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString());
    }

    @Test
    public void downloadsWaitForWifiWhenAskedAndFailOnAMissingFile() throws Exception {
        serverPack("com.example.packc", "Pack C", new byte[]{1, 2, 3});
        // On a mobile network with the wifi-only setting untouched, the first click is refused
        // with a toast and nothing is queued.
        network(ConnectivityManager.TYPE_MOBILE);
        open();
        Online online = online();

        online.getList().performItemClick(null, 0, 0);
        idle();
        assertEquals(app().getString(R.string.download_only_wifi_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(DownloadStore.get(app()).getAll().isEmpty());

        // commit writes synchronously, so the next click already sees the setting off.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("download_only_wifi", false).commit();
        // Deleting the served file lets the second attempt get queued and then end as failed in
        // the download layer.
        new File(SERVER_DIR, "iconpacks/com.example.packc/pack.apk").delete();
        online.getList().performItemClick(null, 0, 0);

        DownloadItem failed = awaitDownload();
        assertEquals(DownloadManager.STATUS_FAILED, failed.mStatus);
        // A failed download leaves the screen open, unlike choosing an installed pack.
        assertFalse(controller.get().isFinishing());
    }
}
