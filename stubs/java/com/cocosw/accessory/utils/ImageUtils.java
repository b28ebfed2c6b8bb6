/* Stand-in for the maker's accessory library (com.cocosw.accessory.utils.ImageUtils): bitmap
 * scaling and drawable-to-bitmap conversion. */
package com.cocosw.accessory.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap conversions.
 */
public class ImageUtils {

    /**
     * The bitmap scaled to exactly width x height; the bitmap itself when it already has that size.
     */
    public static Bitmap scaleImageTo(Bitmap bitmap, int width, int height) {
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
    }

    /**
     * The bitmap scaled down, keeping its aspect ratio, to fit within maxWidth x maxHeight; the
     * bitmap itself when it fits already.
     */
    public static Bitmap scale(Bitmap bitmap, int maxWidth, int maxHeight) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w <= maxWidth && h <= maxHeight) {
            return bitmap;
        }
        float ratio = Math.min((float) maxWidth / w, (float) maxHeight / h);
        return scaleImageTo(bitmap, Math.round(w * ratio), Math.round(h * ratio));
    }

    /**
     * The drawable's bitmap, or the drawable drawn into a new bitmap of its intrinsic size
     * (1 x 1 when it has none).
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
