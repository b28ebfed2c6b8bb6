/*
 * Stand-in for the Android 16 class that Robolectric 4.18.1's wallpaper shadow names in its
 * method signatures; the SDK 35 runtime jar lacks it, and without it every use of
 * WallpaperManager fails with NoClassDefFoundError. Nothing calls it.
 */
package android.app.wallpaper;

/**
 * Has no members and cannot be subclassed; only its package and name matter.
 */
public final class WallpaperDescription {
}
