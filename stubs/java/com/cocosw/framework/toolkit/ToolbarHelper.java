/*
 * Stand-in for the maker's com.cocosw.framework.toolkit.ToolbarHelper: a header image under a
 * transparent action bar. While the page scrolls, the header moves at half speed and the action
 * bar's background fades in, fully opaque once the header has scrolled under the bar.
 */
package com.cocosw.framework.toolkit;

import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ScrollView;

public class ToolbarHelper {

    private final ActionBar actionBar;
    private final Drawable background;
    private View header;

    public ToolbarHelper(ActionBar actionBar, View header, Drawable background) {
        this.actionBar = actionBar;
        this.header = header;
        this.background = background;
        background.setAlpha(0);
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(background);
        }
    }

    /**
     * The header view, backed with color until its image shows.
     */
    public ToolbarHelper image(View header, int color) {
        this.header = header;
        header.setBackgroundColor(color);
        return this;
    }

    /**
     * The page scrolled to top; updates the header and the action bar.
     */
    public void onScroll(ScrollView scrollView, int top) {
        int barHeight = actionBar != null ? actionBar.getHeight() : 0;
        int range = header.getHeight() - barHeight;
        float ratio = range <= 0 ? 1f : Math.min(1f, Math.max(0f, (float) top / range));
        background.setAlpha((int) (ratio * 255));
        header.setTranslationY(top / 2f);
    }
}
