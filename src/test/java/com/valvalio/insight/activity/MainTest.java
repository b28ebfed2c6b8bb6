/*
 * Tests of Main, the home screen, and of the app state it manages: the nested pagers, rebuilding
 * the blurred backdrop when the wallpaper changes, version upgrades, database migration, and
 * periodic sync scheduling. Each test sets state through the harness, such as preferences,
 * database, broadcasts and network, launches Main, and idles the looper before checking. pressMenu
 * sends a full MENU key press. assertColour samples the centre pixel with a small tolerance, since
 * the backdrop is blurred.
 */
package com.valvalio.insight.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.PeriodicSync;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvalio.insight.AppHarness;
import com.valvalio.insight.R;
import com.valvalio.insight.app.InsightPreferences;
import com.valvalio.insight.db.DBHelper;
import com.cocosw.accessory.utils.PackageUtils;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * All tests run through AppHarness, which supplies launch, idle, drag, controller and db.
 */
public class MainTest extends AppHarness {

    /**
     * The home screen's pages: swipes move between the wallpaper and the app list, the MENU key
     * and the home bar toggle the Menu and Nearby pages, a new intent comes back to the
     * wallpaper, and the blurred backdrop is made from the current wallpaper.
     */
    @Test
    public void pagesSwipeAndToggle() throws Exception {
        firstRunDone();
        Main main = (Main) launch();
        ViewPager pages = (ViewPager) main.getPager();
        ViewPager center = (ViewPager) main.findViewById(R.id.vpager);
        // The outer pager starts at page 2 (wallpaper) and the centre pager at page 1.
        assertEquals(2, pages.getCurrentItem());
        assertEquals(1, center.getCurrentItem());
        assertTrue(main.isInWallpaper());

        // A leftward drag from x=300 to x=20 moves forward one page, to 3. The reverse drag
        // returns to 2.
        drag(main, 300, 200, 20, 200, false);
        assertEquals(3, pages.getCurrentItem());
        drag(main, 20, 200, 300, 200, false);
        assertEquals(2, pages.getCurrentItem());

        // On the wallpaper, MENU toggles the outer pager between page 0 and page 2.
        pressMenu(main);
        assertEquals(0, pages.getCurrentItem());
        pressMenu(main);
        assertEquals(2, pages.getCurrentItem());

        // The home bar moves the centre pager off the wallpaper to 0, so the MENU check below runs
        // while isInWallpaper would no longer hold.
        main.getHomeBar().performClick();
        idle();
        assertEquals(0, center.getCurrentItem());
        // Off the wallpaper the pages stay put: MENU does nothing.
        pressMenu(main);
        assertEquals(2, pages.getCurrentItem());
        main.getHomeBar().performClick();
        idle();
        assertEquals(1, center.getCurrentItem());

        // openNewsFeed puts the centre pager on page 2. The new intent then resets both pagers to
        // the home position.
        main.openNewsFeed(true);
        idle();
        assertEquals(2, center.getCurrentItem());
        controller.newIntent(new Intent(main, Main.class));
        idle();
        assertEquals(2, pages.getCurrentItem());
        assertEquals(1, center.getCurrentItem());

        ImageView backdrop = (ImageView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        // The backdrop's centre pixel must be within 7 per channel of this colour before the
        // wallpaper is changed.
        assertColour(Color.rgb(0x30, 0x60, 0x90), backdrop);
        Bitmap red = Bitmap.createBitmap(64, 96, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.rgb(0xC0, 0x20, 0x20));
        WallpaperManager.getInstance(app()).setBitmap(red);
        // Pausing and resuming makes Main rebuild the backdrop. The bitmap it reads back comes
        // from ShadowWallpaper.getDrawable.
        controller.pause().resume();
        idle();
        assertColour(Color.rgb(0xC0, 0x20, 0x20), backdrop);
    }

    /**
     * Upgrade: a stored version older than this one (below 40000) has the mode wallpapers made
     * again; the new version is stored and the home screen starts over.
     */
    @Test
    public void upgradeRemakesWallpapersAndRestarts() throws Exception {
        // 30000 is below the current version threshold, so launch takes the upgrade path.
        InsightPreferences.getInstance().updateVersion(30000);
        Main main = (Main) launch();
        File wallpaper = new File(main.getFilesDir(), "wp/6");
        // The upgrade work runs across several looper turns, so up to 40 idle rounds are allowed
        // before Main finishes.
        for (int i = 0; i < 40 && !main.isFinishing(); i++) {
            idle();
        }
        assertTrue(main.isFinishing());
        assertTrue(wallpaper.length() > 0);
        // The stored version becomes the app's version code, so the next launch does not upgrade
        // again.
        assertEquals(Integer.parseInt(PackageUtils.getAppVersionCode(main)), InsightPreferences.getInstance().getVersion());
        assertTrue(next(main) instanceof Main);
    }

    /** A database of version 10 (no feed tags, modes without condition) gets every later step. */
    @Test
    public void databaseOfVersionTenTakesEveryLaterStep() throws Exception {
        // These steps strip what later migrations add and label the file as version 10. Closing
        // the helper makes the new DBHelper open the file afresh and run onUpgrade from 10.
        SQLiteDatabase stored = db().getWritableDatabase();
        stored.execSQL("DROP TABLE feedtag");
        stored.execSQL("ALTER TABLE mode DROP COLUMN condition");
        stored.setVersion(10);
        db().close();
        DBHelper upgraded = new DBHelper(app());
        upgraded.getWritableDatabase();
        // The migration fills the recreated feedtag table with 20 rows.
        assertEquals(20, upgraded.getFeedTagDao().countOf());
        // No mode is returned by the location query after the added condition column.
        assertEquals(0, upgraded.getModeDao().getEnableModeWithLocation().size());
        upgraded.close();
    }

    /** Charging on Wi-Fi with a full battery, the sync period gets shorter but stays positive. */
    @Test
    public void syncPeriodStaysPositiveWhenChargingOnWifi() throws Exception {
        // The sticky broadcast stands as the current battery state, charging at 90 of 100, which
        // the app can read at launch.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 90).putExtra(BatteryManager.EXTRA_SCALE, 100));
        network(ConnectivityManager.TYPE_WIFI);
        firstRunDone();
        launch();
        int syncs = 0;
        for (Account account : AccountManager.get(app()).getAccounts()) {
            for (PeriodicSync sync : ContentResolver.getPeriodicSyncs(account, app().getPackageName() + ".provider")) {
                // The period is in seconds, so it must fall between 0 and 900 exclusive. The
                // message shows the actual value on failure.
                assertTrue(String.valueOf(sync.period), sync.period > 0 && sync.period < 15 * 60);
                syncs++;
            }
        }
        // Exactly one periodic sync must exist across all accounts for the app's provider
        // authority.
        assertEquals(1, syncs);
    }

    /**
     * Sends both key down and key up, then idles so any pager change has been applied before the
     * caller asserts.
     */
    private void pressMenu(Main main) throws Exception {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        idle();
    }

    /**
     * Reads the centre pixel of the shown bitmap and compares each channel with the expected one.
     * For example, red 0xC4 against 0xC0 passes (difference 4 < 8), but 0xC8 fails. On failure the
     * message is the pixel in hex.
     */
    private static void assertColour(int expected, ImageView view) {
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.red(expected)) < 8
                && Math.abs(Color.green(pixel) - Color.green(expected)) < 8
                && Math.abs(Color.blue(pixel) - Color.blue(expected)) < 8);
    }
}
