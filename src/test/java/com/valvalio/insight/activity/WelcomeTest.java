/*
 * Walks through the first run. A launch with no first run done finishes Main and starts Welcome.
 * Background jobs then sort the five installed launcher apps into categories and make the mode
 * wallpapers. Only after that does the start button appear. The test checks the stored categories,
 * which categories are visible, and the wallpaper files, pages through the wizard, and shows that
 * a second launch stays on Main.
 */
package com.valvalio.insight.activity;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valvalio.insight.AppHarness;
import com.valvalio.insight.R;
import com.valvalio.insight.db.bean.App;
import com.valvalio.insight.db.bean.AppCategory;

import org.junit.Test;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WelcomeTest extends AppHarness {

    /**
     * First run: Main hands over to the wizard, which sorts the installed apps into categories
     * offline (by package, else by name: the music and map apps here are known only by their
     * names) and makes the mode wallpapers; "Start" opens Main, and a second start stays there.
     */
    @Test
    public void firstRunSortsAppsAndStartsHome() throws Exception {
        addLauncherApp("com.tencent.mm", "微信");
        addLauncherApp("com.taobao.taobao", "手机淘宝");
        addLauncherApp("org.example.notes", "Notes");
        addLauncherApp("org.example.music", "QQ音乐");
        addLauncherApp("org.example.maps", "高德地图");

        // Without firstRunDone, Main finishes at once and hands over to Welcome.
        Activity first = launch();
        assertTrue(first.isFinishing());
        Activity welcome = next(first);
        assertTrue(welcome instanceof Welcome);
        View start = welcome.findViewById(R.id.next_button);
        // Nothing is sorted yet: no way out of the first page.
        assertEquals(View.GONE, start.getVisibility());

        // The sorting runs as jobs, so they are run explicitly. Then up to 40 idle rounds wait for
        // the result to reach the button.
        runJobs();
        for (int i = 0; i < 40 && start.getVisibility() != View.VISIBLE; i++) {
            idle();
        }
        assertEquals(View.VISIBLE, start.getVisibility());
        Map<String, Integer> sorted = new HashMap<String, Integer>();
        for (App app : db().getAppDao().getAllApps()) {
            sorted.put(app.pkgname, app.category);
        }
        // These are the category numbers the sort assigned. The last two apps have unrelated
        // packages and are matched only by their labels, and Notes falls into category 0.
        assertEquals(Integer.valueOf(8), sorted.get("com.tencent.mm"));
        assertEquals(Integer.valueOf(12), sorted.get("com.taobao.taobao"));
        assertEquals(Integer.valueOf(0), sorted.get("org.example.notes"));
        assertEquals(Integer.valueOf(6), sorted.get("org.example.music"));
        assertEquals(Integer.valueOf(7), sorted.get("org.example.maps"));
        // A category is visible exactly when one of the installed apps was put in it. Every other
        // category must end up hidden.
        for (AppCategory category : db().getAppCategoryDao().queryAll()) {
            boolean used = category.category == 8 || category.category == 12 || category.category == 0
                    || category.category == 6 || category.category == 7;
            assertEquals("category " + category.category, used, category.visible);
        }
        // Six mode wallpapers, wp/1 to wp/6 in the files folder, must exist and be non-empty.
        for (int mode = 1; mode <= 6; mode++) {
            assertTrue("wallpaper " + mode, new File(welcome.getFilesDir(), "wp/" + mode).length() > 0);
        }

        ViewPager pager = (ViewPager) welcome.findViewById(R.id.pager);
        // The wizard has five pages, and each can be reached in turn.
        assertEquals(5, pager.getAdapter().getCount());
        for (int page = 1; page < 5; page++) {
            pager.setCurrentItem(page);
            idle();
            assertEquals(page, pager.getCurrentItem());
        }
        start.performClick();
        assertTrue(welcome.isFinishing());
        Activity home = next(welcome);
        assertTrue(home instanceof Main);
        assertFalse(home.isFinishing());

        // The first run is now recorded, so a fresh launch stays on Main instead of finishing.
        Activity again = launch();
        assertTrue(again instanceof Main);
        assertFalse(again.isFinishing());
    }
}
