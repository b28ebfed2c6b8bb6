/*
 * Wires the two views of IconManager from its layout: findRequiredView looks up each id in the
 * source and fails with the given field description if it is absent, then the view is cast to the
 * field's type.
 */
package com.valvalio.insight.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.valvalio.insight.R;

public class IconManager$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.valvalio.insight.fragment.IconManager target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vpi, "field 'mVpi'");
    target.mVpi = (com.viewpagerindicator.TabPageIndicator) view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = (com.cocosw.accessory.views.complex.CocoPager) view;
  }

  /**
   * Clears both view references so the fragment holds no views after they are torn down.
   */
  public static void reset(com.valvalio.insight.fragment.IconManager target) {
    target.mVpi = null;
    target.mPager = null;
  }
}
