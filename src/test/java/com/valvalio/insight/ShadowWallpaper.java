/*
 * Fills two gaps in Robolectric's WallpaperManager shadow. getDrawable wraps the system bitmap
 * that was set through the inherited shadow, so a wallpaper set by a test is the one the app reads
 * back. suggestDesiredDimensions stores the size in static fields, and the two getters return it.
 * Nothing resets those fields, so a suggested size outlasts the manager that received it.
 */
package com.valvalio.insight;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;

/**
 * Completes the host: Robolectric's WallpaperManager keeps the wallpaper that is set but leaves
 * getDrawable() to the framework, which asks a wallpaper service that is not there. Here it
 * answers with the wallpaper that was set, as a device does; likewise the desired size that the
 * app suggests is kept and given back.
 */
@Implements(WallpaperManager.class)
public class ShadowWallpaper extends ShadowWallpaperManager {

    @Implementation
    protected Drawable getDrawable() {
        // Only the FLAG_SYSTEM wallpaper is read. A lock-screen wallpaper set alone leaves this
        // returning null.
        Bitmap bitmap = getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The bitmap is wrapped with the application's resources, so density scaling follows the
        // app's configuration.
        return bitmap == null ? null : new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap);
    }

    // The desired size is the system's, the same for every WallpaperManager of the app.
    private static int desiredWidth;
    /**
     * Both fields stay 0 until a size is first suggested, so the getters answer 0 before that.
     */
    private static int desiredHeight;

    @Implementation
    protected void suggestDesiredDimensions(int minimumWidth, int minimumHeight) {
        desiredWidth = minimumWidth;
        desiredHeight = minimumHeight;
    }

    @Implementation
    protected int getDesiredMinimumWidth() {
        return desiredWidth;
    }

    @Implementation
    protected int getDesiredMinimumHeight() {
        return desiredHeight;
    }
}
