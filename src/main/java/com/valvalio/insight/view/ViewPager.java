/*
 * Extends the support ViewPager with a switch for touch paging and an optional ViewDragHelper that
 * watches the top edge. dispatchTouchEvent feeds every event to the helper before normal dispatch.
 * The intercept and touch overrides return false while paging is off, so pages keep their touches
 * and no swipe changes the page.
 */
package com.valvalio.insight.view;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The home screen's horizontal pager. Paging by touch can be switched off, and a drag that starts
 * at the top edge is reported to the callback given to setCallback (onEdgeDragStarted).
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    private boolean pagingEnabled = true;
    private ViewDragHelper edgeHelper;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Top-edge drags are reported to the callback's onEdgeTouched and onEdgeDragStarted.
     */
    public void setCallback(ViewDragHelper.Callback callback) {
        // Replaces any earlier helper; until this is called, no edge tracking happens.
        edgeHelper = ViewDragHelper.create(this, callback);
        edgeHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_TOP);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    public boolean getPagingEnabled() {
        return pagingEnabled;
    }

    /**
     * Same as setPageTransformer.
     */
    public void setPageTransformerCompact(boolean reverseDrawingOrder, PageTransformer transformer) {
        setPageTransformer(reverseDrawingOrder, transformer);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The edge helper sees every event, also those that a page keeps for itself.
        if (edgeHelper != null)
            edgeHelper.shouldInterceptTouchEvent(ev);
        // The helper's answer is ignored, since it only watches; dispatch then goes on as usual.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When paging is off, returns false without asking the superclass, so no drag is ever
        // started.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }
}
