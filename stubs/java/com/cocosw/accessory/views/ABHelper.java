/* Stand-in for the maker's accessory library (com.cocosw.accessory.views.ABHelper): fades an action
 * bar background in as a header scrolls away. */
package com.cocosw.accessory.views;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Ties the action bar background's opacity to how far a header has been scrolled. Subclasses put
 * the drawable on their action bar.
 */
public abstract class ABHelper {

    private final Drawable background;
    private final View header;
    private final int minHeaderHeight;

    /**
     * @param background      the action bar background to fade
     * @param header          the header that scrolls away
     * @param minHeaderHeight the header part (in pixels) that stays visible when the bar is opaque
     */
    public ABHelper(Drawable background, View header, int minHeaderHeight) {
        this.background = background;
        this.header = header;
        this.minHeaderHeight = minHeaderHeight;
    }

    /**
     * Puts the faded drawable on the action bar.
     */
    protected abstract void setActionBarBackground(Drawable drawable);

    /**
     * Updates the background for the scroll position and returns the scrolled fraction of the
     * header, from 0 (not scrolled) to 1 (scrolled away).
     */
    public float onScroll(View scrollView, int scrollY) {
        int range = header.getHeight() - minHeaderHeight;
        float ratio = range <= 0 ? (scrollY > 0 ? 1f : 0f)
                : Math.max(0f, Math.min(1f, (float) scrollY / range));
        background.setAlpha((int) (ratio * 255));
        setActionBarBackground(background);
        return ratio;
    }
}
