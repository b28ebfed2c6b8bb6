/* Stand-in for the AMap 2D map SDK's BitmapDescriptorFactory: makes marker images from resources and bitmaps. */
package com.amap.api.maps2d.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptorFactory {

    private static Context context;

    private BitmapDescriptorFactory() {
    }

    /** Stand-in hook: MapView hands over its context, which fromResource needs (as in the SDK, a MapView must exist first). */
    public static void init(Context context) {
        BitmapDescriptorFactory.context = context.getApplicationContext() == null ? context
                : context.getApplicationContext();
    }

    /** Draws the resource's drawable (any kind) into a bitmap of its own size, 48 dp square when it has none. */
    @SuppressWarnings("deprecation")
    public static BitmapDescriptor fromResource(int resourceId) {
        if (context == null) {
            throw new IllegalStateException("no MapView has been created yet");
        }
        Drawable d = context.getResources().getDrawable(resourceId);
        int fallback = Math.round(48 * context.getResources().getDisplayMetrics().density);
        int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : fallback;
        int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : fallback;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, w, h);
        d.draw(new Canvas(bitmap));
        return new BitmapDescriptor(bitmap);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }
}
