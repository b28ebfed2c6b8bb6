/*
 * Binds the fragment's view fields to views in its inflated layout. inject looks up each view by
 * resource id through the Butter Knife finder and casts it to the field's type, and
 * findRequiredView fails for a missing id with the field named in its message. reset nulls the
 * same ten fields so the fragment stops holding views once its layout is gone.
 */
package com.valvalio.insight.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvalio.insight.R;
import com.cocosw.accessory.views.textview.IconButton;
import com.example.cooldraganddrop.CoolDragAndDropGridView;

public class WallPaper$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final WallPaper target, Object source) {
        View view;
        // mWallpager is kept as a plain View; every other field is cast, so a view of a different
        // class under one of these ids throws ClassCastException here.
        view = finder.findRequiredView(source, R.id.wallpager, "field 'mWallpager'");
        target.mWallpager = view;
        view = finder.findRequiredView(source, R.id.grid, "field 'mGrid'");
        target.mGrid = (CoolDragAndDropGridView) view;
        view = finder.findRequiredView(source, R.id.uninstall, "field 'mUninstall'");
        target.mUninstall = (IconButton) view;
        view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
        target.mIndicator = (ImageView) view;
        view = finder.findRequiredView(source, R.id.bottom, "field 'mBottom'");
        target.mBottom = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.icon, "field 'mIcon'");
        target.mIcon = (ImageView) view;
        view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
        target.mTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.subtitle, "field 'mSubtitle'");
        target.mSubtitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
        target.mContent = (TextView) view;
        view = finder.findRequiredView(source, R.id.hotset, "field 'mHotset'");
        target.mHotset = (LinearLayout) view;
    }

    /**
     * Must clear exactly the fields inject sets; a field added to one method and not the other
     * would keep a stale view reference after reset.
     */
    public static void reset(WallPaper target) {
        target.mWallpager = null;
        target.mGrid = null;
        target.mUninstall = null;
        target.mIndicator = null;
        target.mBottom = null;
        target.mIcon = null;
        target.mTitle = null;
        target.mSubtitle = null;
        target.mContent = null;
        target.mHotset = null;
    }
}
