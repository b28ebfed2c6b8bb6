/*
 * Tests the app list page of the home screen. openAppList installs five launcher apps, makes
 * categories 6, 8 and 12 visible, opens Main on pager page 3, and dismisses the first-visit tip.
 * Then it leaves main and list set for the helpers. section, app and count locate category
 * sections and icons among the list's current child views, so they see only rows and icons that
 * are laid out. The drag helpers combine long presses, moves and releases with looper time, to act
 * out dragging apps between categories, onto the dock, to the tool box favourites and onto the
 * uninstall bar. Changes are checked in the views, then in the database after runJobs.
 */
package com.valvalio.insight.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.valvalio.insight.AppHarness;
import com.valvalio.insight.R;
import com.valvalio.insight.activity.Main;
import com.valvalio.insight.db.bean.App;
import com.valvalio.insight.db.bean.AppCategory;
import com.valvalio.insight.fragment.toolbox.ToolBox;
import com.valvalio.insight.view.AppSection;
import com.example.cooldraganddrop.CoolDragAndDropGridView;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppListTest extends AppHarness {

    /**
     * Both fields are set by openAppList and are null until it runs.
     */
    private Main main;
    private AppList list;

    private void openAppList() throws Exception {
        addLauncherApp("com.tencent.mm", "微信");
        addLauncherApp("com.taobao.taobao", "手机淘宝");
        addLauncherApp("com.eg.android.AlipayGphone", "支付宝");
        addLauncherApp("com.rovio.angrybirds", "愤怒的小鸟");
        addLauncherApp("org.example.notes", "Notes");
        // Music (6) is shown but has no app; games (3) and the rest stay under "more apps".
        db().getAppCategoryDao().visible(Arrays.asList(6, 8, 12), true);
        firstRunDone();
        main = (Main) launch();
        ((ViewPager) main.getPager()).setCurrentItem(3, false);
        idle();
        list = main.getAppList();
        assertTrue(list.isVisible());
        // The first visit shows a tip over the list; a tap closes it.
        View tip = list.getView().findViewById(R.id.showcase);
        assertEquals(View.VISIBLE, tip.getVisibility());
        tap(main, tip);
        assertEquals(View.GONE, tip.getVisibility());
    }

    /** The section of the category with this name, or null when it is not shown. */
    private AppSection section(String name) {
        // Only rows that are laid out and visible are searched, matched by the text of their
        // header view.
        for (int i = 0; i < list.getList().getChildCount(); i++) {
            View row = list.getList().getChildAt(i);
            if (row instanceof AppSection && row.getVisibility() == View.VISIBLE
                    && name.equals(((TextView) row.findViewById(R.id.header)).getText().toString())) {
                return (AppSection) row;
            }
        }
        return null;
    }

    /** The icon of the app with this label in a section. */
    private View app(AppSection section, String label) {
        CoolDragAndDropGridView grid = section.getGridView();
        // Child i is paired with adapter item i. This holds only while the grid shows its items
        // from position 0.
        for (int i = 0; i < grid.getChildCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof App && label.equals(((App) item).name)) {
                return grid.getChildAt(i);
            }
        }
        // Throws with the label, so a missing icon names the app in the failure.
        throw new AssertionError(label);
    }

    /**
     * Counts the section's adapter items other than App.NewApp entries, which are not counted as
     * apps. For example, a shopping section with two apps and one NewApp entry gives 2.
     */
    private int count(AppSection section) {
        int n = 0;
        for (int i = 0; i < section.getGridView().getAdapter().getCount(); i++) {
            if (!(section.getGridView().getAdapter().getItem(i) instanceof App.NewApp)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Apps grouped by category: a tap starts an app and counts the launch, a category expands and
     * collapses, an app dragged to another category moves there, and one dragged onto the
     * uninstall bar is offered for removal.
     */
    @Test
    public void appsLaunchExpandAndMove() throws Exception {
        openAppList();
        assertEquals(0, count(section("音乐视频")));
        assertEquals(1, count(section("社交通讯")));
        assertEquals(2, count(section("购物")));
        assertNull(section("游戏"));

        tap(main, app(section("社交通讯"), "微信"));
        Intent launched = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.tencent.mm.Main", launched.getComponent().getClassName());
        runJobs();
        // The launch count is written by a job, so it is checked only after runJobs.
        assertEquals(1, db().getAppDao().getApps("com.tencent.mm").get(0).launchTime);

        AppSection shop = section("购物");
        // A tap on the toggle goes from 5 columns to 4 with titles shown. A second tap goes back
        // to 5.
        tap(main, shop.findViewById(R.id.toggle));
        assertEquals(4, shop.getGridView().getNumColumns());
        assertEquals(View.VISIBLE, app(shop, "支付宝").findViewById(R.id.title).getVisibility());
        tap(main, shop.findViewById(R.id.toggle));
        assertEquals(5, shop.getGridView().getNumColumns());

        int[] from = centre(app(shop, "手机淘宝"));
        int[] to = centre(section("社交通讯").getGridView());
        // The drop point is 60 px right of the social grid's centre, so it lands inside that
        // section's grid. The last argument makes drag start with a long press.
        drag(main, from[0], from[1], to[0] + 60, to[1], true);
        assertEquals(2, count(section("社交通讯")));
        assertEquals(1, count(section("购物")));
        runJobs();
        assertEquals(8, db().getAppDao().getApps("com.taobao.taobao").get(0).category);

        from = centre(app(section("购物"), "支付宝"));
        // A held long press brings up the uninstall bar, whose position is read only after it is
        // shown.
        longPress(main, from[0], from[1]);
        View bar = list.getView().findViewById(R.id.uninstall);
        assertEquals(View.VISIBLE, bar.getVisibility());
        to = centre(bar);
        moveAndRelease(main, from[0], from[1], to[0], to[1]);
        Intent delete = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        // Dropping on the bar starts ACTION_DELETE with a package: URI for the dragged app.
        assertEquals("package:com.eg.android.AlipayGphone", delete.getDataString());
    }

    /**
     * Long-presses an app's icon and holds it at the list's left edge for holdMillis (the pages
     * turn towards the tool box meanwhile); the finger stays down there, at the height returned.
     */
    private int holdAtEdge(View icon, long holdMillis) throws Exception {
        // Alternates x between 4 and 5 every 16 ms of looper time, so each move differs from the
        // last while the finger stays at the left edge. The loop runs holdMillis / 16 times, for
        // example 63 moves for 1000 ms.
        int[] from = centre(icon);
        longPress(main, from[0], from[1]);
        for (long t = 0; t < holdMillis; t += 16) {
            touch(main, MotionEvent.ACTION_MOVE, 4 + (int) (t / 16 % 2), from[1]);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        return from[1];
    }

    private void dropOn(int y, View target) throws Exception {
        int[] to = centre(target);
        // The drag resumes from x=4 at the height holdAtEdge returned, where the finger is still
        // down, and releases on the target's centre.
        moveAndRelease(main, 4, y, to[0], to[1]);
    }

    /**
     * Apps dragged out of the list: one dropped on the empty dock of the home screen, another
     * carried on to the tool box and dropped on its empty favourites widget; each is shown and
     * stored. The home screen then closes right after such a drag.
     */
    @Test
    public void appsDropOnTheEmptyDockAndFavourites() throws Exception {
        // Clears the favourites with parent 1, so the tool box widget starts empty.
        db().getFavouriteDao().delete(db().getFavouriteDao().getFavByParent(1));
        openAppList();
        WallPaper home = main.getContent();
        dropOn(holdAtEdge(app(section("社交通讯"), "微信"), 1000), home.mGrid);
        assertEquals(1, home.mGrid.getAdapter().getCount());
        runJobs();
        assertEquals("com.tencent.mm", db().getFavouriteDao().getHotSeatFav().get(0).pkgname);

        ((ViewPager) main.getPager()).setCurrentItem(3, false);
        idle();
        // A longer hold of 4000 ms lets the pages turn further, as far as the tool box.
        int y = holdAtEdge(app(section("购物"), "支付宝"), 4000);
        GridView favs = (GridView) ((ToolBox) main.getToolbox()).getList().findViewById(R.id.grid);
        dropOn(y, favs);
        assertEquals(1, favs.getAdapter().getCount());
        runJobs();
        assertEquals("com.eg.android.AlipayGphone", db().getFavouriteDao().getFavByParent(1).get(0).pkgname);

        // The home screen may close right after an app went over the edge.
        ((ViewPager) main.getPager()).setCurrentItem(3, false);
        idle();
        // Destroying Main right after such a drop, then running 3 s of delayed work, must not
        // throw. The test passes if nothing fails.
        dropOn(holdAtEdge(app(section("社交通讯"), "微信"), 1000), home.mGrid);
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * Categories: one dragged by its title below "more apps" is hidden there and the new order is
     * saved; "more apps" shows the hidden categories again.
     */
    @Test
    public void categoriesReorderHideAndShow() throws Exception {
        openAppList();
        View more = null;
        // The last child that is not an AppSection is taken as the "more apps" row.
        for (int i = 0; i < list.getList().getChildCount(); i++) {
            if (!(list.getList().getChildAt(i) instanceof AppSection)) {
                more = list.getList().getChildAt(i);
            }
        }
        int[] from = centre(section("音乐视频").getTitlebar());
        int[] to = centre(more);
        // Dropping 10 px below the centre of "more apps" puts the category after it, which hides
        // it.
        drag(main, from[0], from[1], to[0], to[1] + 10, true);
        assertNull(section("音乐视频"));
        assertNull(section("游戏"));

        // Tapping "more apps" lays out the hidden categories again, so section finds both of them.
        tap(main, more);
        assertEquals(0, count(section("音乐视频")));
        assertEquals(1, count(section("游戏")));

        // Pausing triggers the save of the category order. runJobs then writes it before the
        // query.
        controller.pause();
        runJobs();
        List<AppCategory> saved = db().getAppCategoryDao().queryAll();
        // Only the visible categories 8 and 12 keep their place at the front of the saved order.
        // Every other category is saved hidden.
        assertEquals(8, saved.get(0).category);
        assertEquals(12, saved.get(1).category);
        for (AppCategory category : saved) {
            assertEquals("category " + category.category, category.category == 8 || category.category == 12,
                    category.visible);
        }
    }
}
