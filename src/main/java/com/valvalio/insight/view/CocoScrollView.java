/*
 * Extends ScrollView so that every scroll change is forwarded to one optional listener of the
 * ObservableScrollView type, after the ScrollView has handled it. Setting a new listener replaces
 * the old one, and null stops the reports.
 */
package com.valvalio.insight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.cocosw.accessory.views.layout.ObservableScrollView;

/**
 * A ScrollView that reports each scroll change to a listener (used for the parallax header of the
 * place details).
 */
public class CocoScrollView extends ScrollView {

    private ObservableScrollView.OnScrollChangedListener listener;

    public CocoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(ObservableScrollView.OnScrollChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null)
            listener.onScrollChanged(this, l, t, oldl, oldt);
    }
}
