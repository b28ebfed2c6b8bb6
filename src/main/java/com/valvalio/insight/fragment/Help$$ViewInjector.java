/*
 * Binds and unbinds the five hint views of Help. inject looks up each view by id in the given
 * source through the finder and stores it in the matching package-visible field, and reset sets
 * all five fields back to null. Help reads these fields in setupUI, so inject must run before it.
 */
package com.valvalio.insight.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.valvalio.insight.R;

public class Help$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.valvalio.insight.fragment.Help target, Object source) {
    View view;
    // Each lookup is required: if the id is absent, the finder fails and its error names the
    // quoted field.
    view = finder.findRequiredView(source, R.id.center, "field 'mCenter'");
    target.mCenter = view;
    view = finder.findRequiredView(source, R.id.right, "field 'mRight'");
    target.mRight = view;
    view = finder.findRequiredView(source, R.id.left, "field 'mLeft'");
    target.mLeft = view;
    view = finder.findRequiredView(source, R.id.bottom, "field 'mBottom'");
    target.mBottom = view;
    view = finder.findRequiredView(source, R.id.top, "field 'mTop'");
    target.mTop = view;
  }

  public static void reset(com.valvalio.insight.fragment.Help target) {
    target.mCenter = null;
    target.mRight = null;
    target.mLeft = null;
    target.mBottom = null;
    target.mTop = null;
  }
}
