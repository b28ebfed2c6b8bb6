/*
 * Butter Knife view binding for LocationToolBox. inject() finds each required view in the source
 * by resource id, casts it to the field's type and stores it on the fragment. It also wires the
 * "go here" button to the fragment's gohere() method. reset() nulls the same 21 fields again, so
 * the fragment drops its references to a discarded view tree. inject() must run after the layout
 * exists; reset() may run once the view is torn down.
 */
package com.valvalio.insight.fragment.nearby;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvalio.insight.R;
import com.valvalio.insight.view.CocoScrollView;
import com.cocosw.accessory.views.adapterview.LinearListView;
import com.cocosw.accessory.views.widgets.BackdropImageView;

public class LocationToolBox$$ViewInjector {
  /**
   * The Finder decides how views are looked up in source, for example on an Activity, a View or a
   * Dialog. findRequiredView fails with the quoted description when an id is absent, so every id
   * listed here must exist in the fragment's layout.
   */
  public static void inject(ButterKnife.Finder finder, final com.valvalio.insight.fragment.nearby.LocationToolBox target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.appicon, "field 'mAppicon'");
    // The cast must match the layout: if R.id.appicon is not a BackdropImageView, binding fails
    // with a ClassCastException.
    target.mAppicon = (BackdropImageView) view;
    view = finder.findRequiredView(source, R.id.appimg, "field 'mAppimg'");
    target.mAppimg = (RelativeLayout) view;
    // The description names both the field and the click method, because this one view serves both
    // bindings.
    view = finder.findRequiredView(source, R.id.gohere, "field 'mGohere' and method 'gohere'");
    target.mGohere = (Button) view;
    // DebouncingOnClickListener drops clicks that arrive in rapid succession. A double tap
    // therefore toggles the map once, not twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.gohere();
        }
      });
    view = finder.findRequiredView(source, R.id.distance, "field 'mDistance'");
    target.mDistance = (TextView) view;
    view = finder.findRequiredView(source, R.id.groupbuy, "field 'mGroupbuy'");
    target.mGroupbuy = (LinearListView) view;
    view = finder.findRequiredView(source, R.id.phonenumber, "field 'mPhonenumber'");
    target.mPhonenumber = (TextView) view;
    view = finder.findRequiredView(source, R.id.address, "field 'mAddress'");
    target.mAddress = (TextView) view;
    view = finder.findRequiredView(source, R.id.loading, "field 'mLoading'");
    target.mLoading = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.findnearby, "field 'mFindnearby'");
    target.mFindnearby = (LinearListView) view;
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'mScrollView'");
    target.mScrollView = (CocoScrollView) view;
    view = finder.findRequiredView(source, R.id.detail1, "field 'mDetail1'");
    target.mDetail1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.detail2, "field 'mDetail2'");
    target.mDetail2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.ratinginfo, "field 'mRatinginfo'");
    target.mRatinginfo = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.detailinfo, "field 'mDetailinfo'");
    target.mDetailinfo = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.introinfo, "field 'mIntroinfo'");
    target.mIntroinfo = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.detail3, "field 'mDetail3'");
    target.mDetail3 = (TextView) view;
    view = finder.findRequiredView(source, R.id.detailinfo2, "field 'mDetailinfo2'");
    target.mDetailinfo2 = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.detail4, "field 'mDetail4'");
    target.mDetail4 = (TextView) view;
    view = finder.findRequiredView(source, R.id.detail5, "field 'mDetail5'");
    target.mDetail5 = (TextView) view;
    view = finder.findRequiredView(source, R.id.detail6, "field 'mDetail6'");
    target.mDetail6 = (TextView) view;
    view = finder.findRequiredView(source, R.id.rating, "field 'mRatingBar'");
    target.mRatingBar = (RatingBar) view;
  }

  /**
   * Every field that inject() assigns is cleared here, including the button. Its listener still
   * holds the target until the view itself is released.
   */
  public static void reset(com.valvalio.insight.fragment.nearby.LocationToolBox target) {
    target.mAppicon = null;
    target.mAppimg = null;
    target.mGohere = null;
    target.mDistance = null;
    target.mGroupbuy = null;
    target.mPhonenumber = null;
    target.mAddress = null;
    target.mLoading = null;
    target.mFindnearby = null;
    target.mScrollView = null;
    target.mDetail1 = null;
    target.mDetail2 = null;
    target.mRatinginfo = null;
    target.mDetailinfo = null;
    target.mIntroinfo = null;
    target.mDetail3 = null;
    target.mDetailinfo2 = null;
    target.mDetail4 = null;
    target.mDetail5 = null;
    target.mDetail6 = null;
    target.mRatingBar = null;
  }
}
