/*
 * Connects the NearBy fragment's view fields to the views in a layout, and clears those fields
 * again. inject looks up each view by its id through the finder, in the order the fields are
 * declared, and casts it to the field's type. findRequiredView gets a field description to use in
 * its error message, and it fails if a view is missing. reset sets the same ten fields back to
 * null. After reset, NearBy code that runs later must check for null, as its showError,
 * onLoaderDone and onRefresh do.
 */
package com.valvalio.insight.fragment.nearby;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvalio.insight.R;
import com.valvalio.insight.view.DigitalClock;

public class NearBy$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.valvalio.insight.fragment.nearby.NearBy target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.head, "field 'mHead'");
    // Each cast here throws ClassCastException if the view found under that id has a different
    // type from the field.
    target.mHead = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.clock, "field 'mClock'");
    target.mClock = (DigitalClock) view;
    view = finder.findRequiredView(source, R.id.address, "field 'mAddress'");
    target.mAddress = (TextView) view;
    view = finder.findRequiredView(source, R.id.life, "field 'mLife'");
    target.mLife = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.lifeimg, "field 'mLifeImg'");
    target.mLifeImg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.lifename, "field 'mLifeName'");
    target.mLifeName = (TextView) view;
    view = finder.findRequiredView(source, R.id.lifeaddress, "field 'mLifeAddress'");
    target.mLifeAddress = (TextView) view;
    view = finder.findRequiredView(source, R.id.lifefaraway, "field 'mLifeFaraway'");
    target.mLifeFaraway = (TextView) view;
    view = finder.findRequiredView(source, R.id.listcontainer, "field 'mSwipe'");
    // The list container is bound as a SwipeRefreshLayout, so that layout must wrap the list in
    // one.
    target.mSwipe = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.listprogressBar, "field 'mLoading'");
    target.mLoading = (ProgressBar) view;
  }

  public static void reset(com.valvalio.insight.fragment.nearby.NearBy target) {
    // Clearing every field stops the fragment from holding views once they are no longer attached.
    target.mHead = null;
    target.mClock = null;
    target.mAddress = null;
    target.mLife = null;
    target.mLifeImg = null;
    target.mLifeName = null;
    target.mLifeAddress = null;
    target.mLifeFaraway = null;
    target.mSwipe = null;
    target.mLoading = null;
  }
}
