/*
 * Drives the home screen's dock end to end under Robolectric. Before launch it seeds favourites
 * and launcher apps through the harness, registers a wallpaper-picking activity and a competing
 * higher-priority home activity with the shadow package manager, and installs an in-memory SMS
 * provider under the "sms" authority. The single test then walks one Main instance through several
 * steps in order: the launcher guide, a tap launch, a drag reorder saved on pause, a drag to the
 * remove target, the wallpaper sheet, and two SMS arrivals. Each step relies on the state the
 * earlier ones leave behind, so the steps cannot be reordered freely.
 */
package com.valvalio.insight.fragment;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.valvalio.insight.AppHarness;
import com.valvalio.insight.R;
import com.valvalio.insight.activity.Main;
import com.valvalio.insight.db.bean.Favourite;
import com.cocosw.bottomsheet.BottomSheet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WallPaperTest extends AppHarness {

    /** The host's SMS store: one table; content://sms/inbox is the received box. */
    public static class SmsStore extends ContentProvider {
        /**
         * Created in onCreate and held for the lifetime of this provider instance, so every
         * registration starts with an empty table.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives a memory-only database; nothing is written to disk.
            db = SQLiteDatabase.create(null);
            // The columns follow the platform SMS table. A type of 1 marks a received message,
            // which is what the inbox filter in query matches and what the test inserts.
            db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT,"
                    + " person INTEGER, date INTEGER, read INTEGER DEFAULT 0, type INTEGER, body TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String box = "inbox".equals(uri.getLastPathSegment()) ? "type=1" : null;
            // Merges the box filter with the caller's selection. If both are absent the result is
            // null, meaning all rows. If only one is present it is used as is. If both are present
            // they are parenthesised and ANDed, so inbox with "read=0" becomes "(type=1) AND
            // (read=0)".
            String where = box == null ? selection : selection == null ? box : "(" + box + ") AND (" + selection + ")";
            // The table is fixed, so the URI only affects filtering, never which table is read.
            return db.query("sms", projection, where, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row ID is discarded, and the caller gets back the URI it passed in rather
            // than a per-row URI.
            db.insert("sms", null, values);
            // This notification is what lets observers on the SMS URIs react to an insert. The
            // banner steps below depend on it.
            getContext().getContentResolver().notifyChange(uri, null);
            return uri;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * Adds a launcher entry for the package and stores a favourite pointing at pkg + ".Main". That
     * is the exact class name the tap-launch assertion later expects.
     */
    private void dock(String pkg, String name, int order) throws Exception {
        addLauncherApp(pkg, name);
        // The test passes descending order values (30, 20, 10) in the same sequence the dock is
        // expected to show them.
        Favourite fav = new Favourite(pkg, pkg + ".Main", -1, order);
        fav.name = name;
        db().getFavouriteDao().create(fav);
    }

    /**
     * The dock: the default-launcher guide on the first start, favourites that launch, reorder and
     * drop off, the wallpaper sources on a long press, and the banner of the newest unread SMS.
     */
    @Test
    public void dockLaunchesReordersAndShowsBanner() throws Exception {
        // Three favourites: the first grid child must launch the first one, and the reorder step
        // moves it to the end.
        dock("com.tencent.mm", "微信", 30);
        dock("org.example.notes", "Notes", 20);
        dock("com.taobao.taobao", "手机淘宝", 10);
        // One extra activity handling ACTION_SET_WALLPAPER, so the long-press sheet later counts
        // two entries: the app's own picker plus this one.
        ComponentName picker = new ComponentName("org.example.gallery", "org.example.gallery.Pick");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(picker, new IntentFilter(Intent.ACTION_SET_WALLPAPER));
        // Another home screen is the default one.
        ComponentName other = new ComponentName("org.example.launcher", "org.example.launcher.Home");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(other);
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        // Priority 100 lets this home activity win resolution over the app, so the app is not the
        // default launcher and its guide appears on start.
        home.setPriority(100);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(other, home);
        SmsStore sms = Robolectric.setupContentProvider(SmsStore.class, "sms");
        firstRunDone();
        Main main = (Main) launch();
        WallPaper dock = main.getContent();

        // The guide to make this the default launcher comes first; a tap closes it.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        // The guide's content view holds a single ImageView, and clicking that image is what
        // dismisses the dialog.
        ImageView image = (ImageView) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
        image.performClick();
        assertFalse(guide.isShowing());

        assertEquals(3, dock.mGrid.getChildCount());
        int[] first = centre(dock.mGrid.getChildAt(0));
        // Start and end coincide and the final flag is false, which the test uses as a plain tap
        // on the first cell.
        drag(main, first[0], first[1], first[0], first[1], false);
        Intent launched = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.tencent.mm.Main", launched.getComponent().getClassName());

        // Long press on the first and drop it on the third: the order is saved when the home pauses.
        int[] third = centre(dock.mGrid.getChildAt(2));
        // Same start point, ending on the third cell, with the flag true: a long-press drag that
        // moves the first favourite to the last slot.
        drag(main, first[0], first[1], third[0], third[1], true);
        // The new order is only written when the home screen pauses. runJobs lets that background
        // write finish before the table is read.
        controller.pause();
        runJobs();
        // Moving index 0 to index 2 shifts the others up, so the order [first, second, third]
        // becomes [second, third, first].
        List<Favourite> saved = db().getFavouriteDao().getHotSeatFav();
        assertEquals("org.example.notes", saved.get(0).pkgname);
        assertEquals("com.taobao.taobao", saved.get(1).pkgname);
        assertEquals("com.tencent.mm", saved.get(2).pkgname);
        // Resumed so the home screen takes input again for the remaining steps.
        controller.resume();
        idle();

        // Dragged onto the remove target, a favourite leaves the dock and the database.
        longPress(main, first[0], first[1]);
        assertEquals(View.VISIBLE, dock.mUninstall.getVisibility());
        int[] remove = centre(dock.mUninstall);
        moveAndRelease(main, first[0], first[1], remove[0], remove[1]);
        // The adapter drops the item at once, but the database delete only completes after
        // runJobs.
        assertEquals(2, dock.mGrid.getAdapter().getCount());
        runJobs();
        assertEquals(2, db().getFavouriteDao().getHotSeatFav().size());

        // A long press on the wallpaper offers its own picker and the wallpaper apps.
        dock.mWallpager.performLongClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheet);
        // The sheet's grid lists the app's own picker plus the single registered wallpaper
        // activity.
        assertEquals(2, find(sheet.getWindow().getDecorView(), GridView.class).getAdapter().getCount());
        sheet.dismiss();

        // No unread message: no banner.
        app().getContentResolver().notifyChange(Uri.parse("content://sms"), null);
        idle();
        assertNotEquals(View.VISIBLE, dock.mBottom.getVisibility());
        ContentValues values = new ContentValues();
        values.put("address", "10086");
        values.put("date", System.currentTimeMillis());
        // type 1 and read 0 together make this row match an unread inbox query.
        values.put("type", 1);
        values.put("read", 0);
        values.put("body", "Your parcel is here");
        // Inserting through the provider raises the change notification that the dock observes.
        sms.insert(Uri.parse("content://sms/inbox"), values);
        idle();
        assertEquals(View.VISIBLE, dock.mBottom.getVisibility());
        assertEquals("Your parcel is here", dock.mContent.getText().toString());
        // Tapping the banner switches the main ViewPager to page index 2.
        dock.mBottom.performClick();
        idle();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vpager)).getCurrentItem());

        // Once the tapped banner is gone, the next message gets its own.
        values.put("date", System.currentTimeMillis() + 1);
        values.put("body", "Your table is ready");
        sms.insert(Uri.parse("content://sms/inbox"), values);
        idle();
        assertEquals(View.VISIBLE, dock.mBottom.getVisibility());
        assertEquals("Your table is ready", dock.mContent.getText().toString());
    }
}
