/*
 * Tests that package-added and package-removed broadcasts update Main's app list, its dock and the
 * stored rows. The test adds two launcher apps and a favourite, launches Main and turns the pager
 * to page 3, where the app list is. It then hands each broadcast to the manifest's receiver
 * through packageBroadcast, and drains the looper with idle() and queued jobs with runJobs()
 * before reading the views. icon() finds an app's cell by section header and label, and gives null
 * when the app is not shown.
 */
package com.valvalio.insight.receiver;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.valvalio.insight.AppHarness;
import com.valvalio.insight.R;
import com.valvalio.insight.activity.Main;
import com.valvalio.insight.db.bean.App;
import com.valvalio.insight.db.bean.Favourite;
import com.valvalio.insight.fragment.AppList;
import com.valvalio.insight.view.AppSection;
import com.example.cooldraganddrop.CoolDragAndDropGridView;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InstalledReceiverTest extends AppHarness {

    /**
     * Set once Main is on screen; icon() reads it, so icon() can only be called after that point.
     */
    private AppList list;

    private static CoolDragAndDropGridView dock(Main main) {
        return (CoolDragAndDropGridView) main.getContent().getView().findViewById(R.id.grid);
    }

    /**
     * Only rows that are laid out are searched. The cell is taken at the same index as the adapter
     * item, so this relies on the grid's children following adapter order; null means there is no
     * such section or app.
     */
    private View icon(String category, String label) {
        for (int i = 0; i < list.getList().getChildCount(); i++) {
            View row = list.getList().getChildAt(i);
            if (row instanceof AppSection
                    && category.equals(((TextView) row.findViewById(R.id.header)).getText().toString())) {
                CoolDragAndDropGridView grid = ((AppSection) row).getGridView();
                for (int j = 0; j < grid.getChildCount(); j++) {
                    Object item = grid.getAdapter().getItem(j);
                    if (item instanceof App && label.equals(((App) item).name)) {
                        return grid.getChildAt(j);
                    }
                }
            }
        }
        return null;
    }

    /**
     * A package added shows in the app list under its category with the new-app badge (gone once
     * it is launched); a package removed leaves the list and the dock, its favourite marked uninstalled.
     */
    @Test
    public void installAndRemoveUpdateListAndDock() throws Exception {
        addLauncherApp("com.tencent.mm", "微信");
        addLauncherApp("com.taobao.taobao", "手机淘宝");
        // Category 12 is the one Alipay is expected to get below, and its section header is "购物".
        db().getAppCategoryDao().visible(Arrays.asList(8, 12), true);
        // The -1 here is the same second key that getFav uses at the end to read this favourite
        // back.
        Favourite fav = new Favourite("com.taobao.taobao", "com.taobao.taobao.Main", -1, 10);
        fav.name = "手机淘宝";
        db().getFavouriteDao().create(fav);
        firstRunDone();
        Main main = (Main) launch();
        ((ViewPager) main.getPager()).setCurrentItem(3, false);
        idle();
        list = main.getAppList();
        // The one dock entry is the taobao favourite.
        assertEquals(1, dock(main).getAdapter().getCount());

        // The package is registered first so that the package manager can resolve the app when the
        // receiver handles the broadcast.
        addLauncherApp("com.eg.android.AlipayGphone", "支付宝");
        packageBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.eg.android.AlipayGphone")));
        idle();
        runJobs();
        View added = icon("购物", "支付宝");
        assertEquals(View.VISIBLE, added.findViewById(R.id.newapp).getVisibility());
        // Only the newly added app carries the badge; one present before the broadcast does not.
        assertEquals(View.GONE, icon("购物", "手机淘宝").findViewById(R.id.newapp).getVisibility());
        assertEquals(12, db().getAppDao().getApps("com.eg.android.AlipayGphone").get(0).category);
        added.performClick();
        idle();
        assertEquals(View.GONE, icon("购物", "支付宝").findViewById(R.id.newapp).getVisibility());

        // The package leaves the shadow package manager before the broadcast, as it would on a
        // device.
        shadowOf(app().getPackageManager()).removePackage("com.taobao.taobao");
        packageBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.taobao.taobao")));
        idle();
        runJobs();
        assertNull(icon("购物", "手机淘宝"));
        assertEquals(0, dock(main).getAdapter().getCount());
        // Read past the DAO's object cache, which still holds the dock's copy.
        db().getFavouriteDao().clearObjectCache();
        assertTrue(db().getFavouriteDao().getFav("com.taobao.taobao", -1).uninstalled);
    }

    /**
     * Hands a package broadcast to the receivers the manifest declares for it, as the system does;
     * Robolectric only delivers to receivers registered at run time.
     */
    private void packageBroadcast(Intent intent) throws Exception {
        // The receivers are resolved from the manifest by the intent's action. Exactly one is
        // required, so a second declared receiver fails the test. It is built through its
        // no-argument constructor, and onReceive runs at once on the test thread.
        List<ResolveInfo> receivers = app().getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app(), intent);
    }
}
