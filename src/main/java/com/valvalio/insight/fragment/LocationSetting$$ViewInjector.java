/*
 * Binds LocationSetting's map, address field and button from a source through the ButterKnife
 * finder, and reset clears them again.
 */
package com.valvalio.insight.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.valvalio.insight.R;
import com.valvalio.insight.view.ProgressButton;
import com.amap.api.maps2d.MapView;

public class LocationSetting$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.valvalio.insight.fragment.LocationSetting target, Object source) {
    View view;
    // findRequiredView fails with the given field description when the id is absent, so a layout
    // without any of these three ids cannot be bound.
    view = finder.findRequiredView(source, R.id.map, "field 'mMap'");
    target.mMap = (MapView) view;
    view = finder.findRequiredView(source, R.id.location, "field 'mLocation'");
    target.mLocation = (EditText) view;
    view = finder.findRequiredView(source, R.id.button, "field 'mButton'");
    target.mButton = (ProgressButton) view;
  }

  public static void reset(com.valvalio.insight.fragment.LocationSetting target) {
    target.mMap = null;
    target.mLocation = null;
    target.mButton = null;
  }
}
