/*
 * Checks that choosing a wallpaper from the app's own picker replaces both the system wallpaper
 * and the current mode's stored image file. Test JPEGs are written under the harness server
 * directory, and the picker is reached through the home screen's long-press sheet. The test then
 * taps a thumbnail and the shown page's button, and idles until the picker activity finishes with
 * RESULT_OK. The system bitmap and the mode's file are captured before the pick and compared
 * afterwards.
 */
package com.valvalio.insight.fragment;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.valvalio.insight.AppHarness;
import com.valvalio.insight.R;
import com.valvalio.insight.activity.Main;
import com.valvalio.insight.app.InsightApp;
import com.valvalio.insight.db.bean.Mode;
import com.valvalio.insight.utils.WallPaperUtils;
import com.cocosw.framework.core.SinglePaneActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallpaper picker, opened for the current mode as the home screen opens it.
 */
public class WallpaperSettingTest extends AppHarness {

    /**
     * Writes an all-black JPEG of w by h pixels to path under SERVER_DIR, creating missing parent
     * folders first; ImageIO encodes it on the JVM side.
     */
    private static void serverImage(String path, int w, int h) throws Exception {
        File f = new File(SERVER_DIR, path);
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", f);
    }

    @Test
    public void aServerWallpaperBecomesTheSystemWallpaperAndTheModes() throws Exception {
        // Sources come in two shapes, portrait 300x500 and landscape 600x400. The final check
        // compares the set bitmap against the WallpaperManager's desired minimum size, not against
        // these source sizes.
        serverImage("wallpaper/thumbs/wp33_thumb.jpg", 30, 50);
        serverImage("wallpaper/images/wp33.jpg", 300, 500);
        serverImage("wallpaper/thumbs/wp32_thumb.jpg", 30, 50);
        serverImage("wallpaper/images/wp32.jpg", 600, 400);
        firstRunDone();
        Main main = (Main) launch();
        Mode mode = InsightApp.getInstance().getMode();
        WallpaperManager wm = WallpaperManager.getInstance(app());
        Bitmap before = shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM);
        File stored = WallPaperUtils.load(mode, app());
        // A missing file counts as zero bytes, so the final byte comparison still holds on a first
        // run.
        byte[] storedBefore = stored.exists() ? Files.readAllBytes(stored.toPath()) : new byte[0];

        // A long press on the home screen offers the app's own picker first.
        main.getContent().mWallpager.performLongClick();
        idle();
        GridView choices = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class);
        // Position 0 of the sheet's grid is the app's own picker.
        choices.performItemClick(null, 0, 0);
        SinglePaneActivity screen = (SinglePaneActivity) next(main);
        WallpaperSetting setting = (WallpaperSetting) screen.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        assertEquals(36, setting.getAdapter().getCount());

        // Finger taps: a thumbnail, then the shown page's button while the panel stays open.
        tap(screen, setting.getList().getChildAt(1));
        // Tapping the second thumbnail moves the preview pager to item 1.
        assertEquals(1, setting.mWallpreview.getCurrentItem());
        View current = null;
        // The pager keeps neighbouring pages as children too. The page on screen is the one whose
        // left edge equals the pager's horizontal scroll offset.
        for (int i = 0; i < setting.mWallpreview.getChildCount(); i++) {
            View page = setting.mWallpreview.getChildAt(i);
            if (page.getLeft() == setting.mWallpreview.getScrollX()) {
                current = page.findViewById(R.id.button);
            }
        }
        final View button = current;
        // The button waits for its picture.
        until(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                return button.isEnabled();
            }
        });
        tap(screen, button);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.panel).getVisibility());
        // Up to 40 idle rounds, stopping as soon as the activity is finishing, give the wallpaper
        // work time to complete.
        for (int i = 0; i < 40 && !screen.isFinishing(); i++) {
            idle();
        }

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Bitmap set = shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertNotSame(before, set);
        // The stored system bitmap is expected to have exactly the desired minimum dimensions.
        assertEquals(wm.getDesiredMinimumWidth(), set.getWidth());
        assertEquals(wm.getDesiredMinimumHeight(), set.getHeight());
        File now = WallPaperUtils.load(mode, app());
        // The mode's image is a file named after the mode's ID, in the same folder as the earlier
        // one.
        assertEquals(new File(stored.getParentFile(), "" + mode.getId()), now);
        assertFalse(Arrays.equals(storedBefore, Files.readAllBytes(now.toPath())));
    }
}
