/*
 * Binds Welcome's seven view fields to views in its layout and clears them again. inject looks up
 * each id in source through the given finder and casts the result to the field's type; a missing
 * view makes findRequiredView fail, and the quoted field name goes into that message. reset sets
 * the same fields back to null so the activity no longer holds the views.
 */
package com.valvalio.insight.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.valvalio.insight.R;
import com.valvalio.insight.view.ProgressButton;
import com.viewpagerindicator.CirclePageIndicator;

public class Welcome$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final Welcome target, Object source) {
        View view;
        // Each cast must match the view class the layout uses for that id, or a ClassCastException
        // is thrown.
        view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
        target.mPager = (ViewPager) view;
        view = finder.findRequiredView(source, R.id.next_button, "field 'mNextButton'");
        target.mNextButton = (ProgressButton) view;
        view = finder.findRequiredView(source, R.id.background, "field 'mBg'");
        target.mBg = (ImageView) view;
        view = finder.findRequiredView(source, R.id.strip, "field 'mStepPagerStrip'");
        target.mStepPagerStrip = (CirclePageIndicator) view;
        view = finder.findRequiredView(source, R.id.bottom_content, "field 'mBottomContent'");
        target.mBottomContent = (FrameLayout) view;
        view = finder.findRequiredView(source, R.id.shoufa, "field 'mShoufa'");
        target.mShoufa = (ImageView) view;
        view = finder.findRequiredView(source, R.id.bottom, "field 'mBottom'");
        target.mBottom = (LinearLayout) view;
    }

    public static void reset(Welcome target) {
        target.mPager = null;
        target.mNextButton = null;
        target.mBg = null;
        target.mStepPagerStrip = null;
        target.mBottomContent = null;
        target.mShoufa = null;
        target.mBottom = null;
    }
}
