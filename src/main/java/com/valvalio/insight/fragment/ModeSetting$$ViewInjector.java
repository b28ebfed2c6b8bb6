package com.valvalio.insight.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.valvalio.insight.R;
import com.valvalio.insight.view.FloatingActionButton;

/**
 * A class representing a view injector for the target.
 *
 * This file is GENERATED. EDITING IT IS NOT RECOMMENDED.
 */
public class ModeSetting$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ModeSetting target, Object source) {
    View view;
    // Throws if the layout lacks R.id.fab. reset() clears the reference so the view is not held
    // afterwards.
    view = finder.findRequiredView(source, R.id.fab, "field 'mFab'");
    target.mFab = (FloatingActionButton) view;
  }

  public static void reset(ModeSetting target) {
    target.mFab = null;
  }
}
