/*
 * Stand-in for the maker's com.cocosw.framework.core.SystemBarTintManager (after the known
 * "SystemBarTint" helper): tints the status and navigation bars of an activity and reports how
 * far the bars overlap its content. When a bar is translucent (window flags), a tint view is laid
 * over it; otherwise a colour tint goes to the window's own bar colour.
 */
package com.cocosw.framework.core;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class SystemBarTintManager {

    private final Activity activity;
    private final SystemBarConfig config;
    private View statusBarTint;
    private View navigationBarTint;

    public SystemBarTintManager(Activity activity) {
        this.activity = activity;
        Window window = activity.getWindow();
        int flags = window.getAttributes().flags;
        boolean translucentStatus = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        boolean translucentNavigation = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
        config = new SystemBarConfig(activity, translucentStatus, translucentNavigation);
        ViewGroup decor = (ViewGroup) window.getDecorView();
        // Unlike the SystemBarTint helper this follows, which adds its tint views hidden until
        // tinting is enabled, this stub shows them at once.
        if (translucentStatus) {
            statusBarTint = new View(activity);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, config.statusBarHeight, Gravity.TOP);
            decor.addView(statusBarTint, lp);
        }
        // Where the navigation bar is not at the bottom, the helper puts its tint at the right
        // edge, navigationBarWidth wide; this stub always lays it along the bottom.
        if (translucentNavigation && config.navigationBarHeight > 0) {
            navigationBarTint = new View(activity);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, config.navigationBarHeight, Gravity.BOTTOM);
            decor.addView(navigationBarTint, lp);
        }
    }

    public SystemBarConfig getConfig() {
        return config;
    }

    /**
     * Where a bar is not translucent the helper's setters do nothing, but this stub sets the
     * window's own bar colour from a ColorDrawable.
     */
    public void setStatusBarTintDrawable(Drawable drawable) {
        if (statusBarTint != null) {
            statusBarTint.setBackgroundDrawable(drawable);
        } else if (drawable instanceof ColorDrawable) {
            activity.getWindow().setStatusBarColor(((ColorDrawable) drawable).getColor());
        }
    }

    public void setStatusBarTintResource(int res) {
        setStatusBarTintDrawable(activity.getResources().getDrawable(res));
    }

    public void setNavigationBarTintResource(int res) {
        Drawable drawable = activity.getResources().getDrawable(res);
        if (navigationBarTint != null) {
            navigationBarTint.setBackgroundDrawable(drawable);
        } else if (drawable instanceof ColorDrawable) {
            activity.getWindow().setNavigationBarColor(((ColorDrawable) drawable).getColor());
        }
    }

    /**
     * Sizes of the system bars, and how much of them lies over the content.
     */
    public static class SystemBarConfig {
        private final boolean translucentStatus;
        private final boolean translucentNavigation;
        private final int statusBarHeight;
        private final int actionBarHeight;
        private final int navigationBarHeight;
        private final int navigationBarWidth;
        private final boolean navigationAtBottom;

        SystemBarConfig(Activity activity, boolean translucentStatus, boolean translucentNavigation) {
            Resources res = activity.getResources();
            this.translucentStatus = translucentStatus;
            this.translucentNavigation = translucentNavigation;
            statusBarHeight = internalDimension(res, "status_bar_height");
            TypedValue tv = new TypedValue();
            actionBarHeight = activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)
                    ? TypedValue.complexToDimensionPixelSize(tv.data, res.getDisplayMetrics()) : 0;
            int show = res.getIdentifier("config_showNavigationBar", "bool", "android");
            boolean hasNavigationBar = show != 0 && res.getBoolean(show);
            // The helper also puts the bar at the bottom on screens at least 600dp at their
            // smallest width; here only portrait counts.
            navigationAtBottom = res.getDisplayMetrics().widthPixels < res.getDisplayMetrics().heightPixels;
            navigationBarHeight = hasNavigationBar ? internalDimension(res, "navigation_bar_height") : 0;
            navigationBarWidth = hasNavigationBar ? internalDimension(res, "navigation_bar_width") : 0;
        }

        private static int internalDimension(Resources res, String name) {
            int id = res.getIdentifier(name, "dimen", "android");
            return id != 0 ? res.getDimensionPixelSize(id) : 0;
        }

        /**
         * Pixels of the status bar (and, with withActionBar, the action bar) over the content's
         * top.
         */
        public int getPixelInsetTop(boolean withActionBar) {
            return (translucentStatus ? statusBarHeight : 0) + (withActionBar ? actionBarHeight : 0);
        }

        /**
         * Pixels of the navigation bar over the content's bottom.
         */
        public int getPixelInsetBottom() {
            return translucentNavigation && navigationAtBottom ? navigationBarHeight : 0;
        }

        /**
         * Pixels of the navigation bar over the content's right edge (landscape phones).
         */
        public int getPixelInsetRight() {
            return translucentNavigation && !navigationAtBottom ? navigationBarWidth : 0;
        }
    }
}
