/* Stand-in for the maker's accessory library (com.cocosw.accessory.utils.UIUtils): screen sizes,
 * dp/px conversion and API level checks. */
package com.cocosw.accessory.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Screen and platform helpers.
 */
public class UIUtils {

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * Screen height in pixels.
     */
    public static int getScreenHight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Converts dp to pixels, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Converts pixels to dp, rounded to the nearest dp.
     */
    public static int px2dip(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }

    public static boolean isApiHighEnough(int level) {
        return Build.VERSION.SDK_INT >= level;
    }

    public static boolean hasHoneycomb() {
        return isApiHighEnough(Build.VERSION_CODES.HONEYCOMB);
    }

    public static boolean hasICS() {
        return isApiHighEnough(Build.VERSION_CODES.ICE_CREAM_SANDWICH);
    }

    public static boolean hasICSMR1() {
        return isApiHighEnough(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1);
    }

    public static boolean hasJellyBean() {
        return isApiHighEnough(Build.VERSION_CODES.JELLY_BEAN);
    }

    public static boolean hasJBMR2() {
        return isApiHighEnough(Build.VERSION_CODES.JELLY_BEAN_MR2);
    }
}
