/*
 * Lets a map inside a scrolling parent keep its own pan gestures. dispatchTouchEvent asks the view
 * given to setRootView not to intercept, from the finger's down until it lifts or the gesture is
 * cancelled, then lets the map handle every event as usual.
 */
package com.valvalio.insight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.amap.api.maps2d.MapView;

/**
 * A map view that can sit inside a scrolling container: while a finger is on the map, the
 * container given to setRootView does not take the gesture, so the map can be panned.
 */
public class Map extends MapView {

    private ViewGroup rootView;

    public Map(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRootView(ViewGroup rootView) {
        this.rootView = rootView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With no root view set, events pass straight to the map.
        if (rootView != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN)
                rootView.requestDisallowInterceptTouchEvent(true);
            else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                rootView.requestDisallowInterceptTouchEvent(false);
        }
        return super.dispatchTouchEvent(ev);
    }
}
