/*
 * Binds the view fields of a LocationToolBox to views found by id in a layout and wires two click
 * handlers. inject looks up each required view through the Finder in the given source, casts it to
 * the field's declared type and stores it on the target. The gohere and handler views also get
 * debounced listeners that call back into the target. reset nulls every field inject assigned, so
 * the target holds no view references afterwards, while the listeners stay attached to the old
 * views.
 */
package com.valvalio.insight.fragment.toolbox;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvalio.insight.R;

public class LocationToolBox$$ViewInjector {
  /**
   * An id missing from source makes findRequiredView fail with the quoted description, so the
   * layout must hold all twenty-one ids. Each cast also fails if the view under an id has a
   * different class from the field.
   */
  public static void inject(ButterKnife.Finder finder, final com.valvalio.insight.fragment.toolbox.LocationToolBox target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.appicon, "field 'mAppicon'");
    target.mAppicon = (com.cocosw.accessory.views.widgets.BackdropImageView) view;
    view = finder.findRequiredView(source, R.id.gohere, "field 'mGohere' and method 'gohere'");
    target.mGohere = (android.widget.Button) view;
    // The anonymous listener captures target, which is why the parameter is final. It keeps
    // calling gohere on this fragment for as long as the view lives, even after reset has cleared
    // the fields.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // A debouncing listener drops further clicks until the first one has been dispatched, so a
        // double tap runs gohere once.
        @Override
        public void doClick(android.view.View p0) {
          target.gohere();
        }
      });
    view = finder.findRequiredView(source, R.id.distance, "field 'mDistance'");
    target.mDistance = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.groupbuy, "field 'mGroupbuy'");
    target.mGroupbuy = (com.cocosw.accessory.views.adapterview.LinearListView) view;
    view = finder.findRequiredView(source, R.id.phonenumber, "field 'mPhonenumber'");
    target.mPhonenumber = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.address, "field 'mAddress'");
    target.mAddress = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.loading, "field 'mLoading'");
    target.mLoading = (android.widget.ProgressBar) view;
    view = finder.findRequiredView(source, R.id.findnearby, "field 'mFindnearby'");
    target.mFindnearby = (com.cocosw.accessory.views.adapterview.LinearListView) view;
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'mScrollView'");
    target.mScrollView = (com.valvalio.insight.view.CocoScrollView) view;
    view = finder.findRequiredView(source, R.id.detail1, "field 'mDetail1'");
    target.mDetail1 = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.detail2, "field 'mDetail2'");
    target.mDetail2 = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.ratinginfo, "field 'mRatinginfo'");
    target.mRatinginfo = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.detailinfo, "field 'mDetailinfo'");
    target.mDetailinfo = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.introinfo, "field 'mIntroinfo'");
    target.mIntroinfo = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.detail3, "field 'mDetail3'");
    target.mDetail3 = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.detailinfo2, "field 'mDetailinfo2'");
    target.mDetailinfo2 = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.detail4, "field 'mDetail4'");
    target.mDetail4 = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.detail5, "field 'mDetail5'");
    target.mDetail5 = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.detail6, "field 'mDetail6'");
    target.mDetail6 = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.rating, "field 'mRatingBar'");
    target.mRatingBar = (android.widget.RatingBar) view;
    // The handler view is looked up only to attach its listener. No field keeps it, so reset has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.handler, "method 'handler'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(android.view.View p0) {
          target.handler();
        }
      });
  }

  /**
   * Clears the same twenty fields inject assigns. It leaves the click listeners and the injected
   * picasso instance in place.
   */
  public static void reset(com.valvalio.insight.fragment.toolbox.LocationToolBox target) {
    target.mAppicon = null;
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
