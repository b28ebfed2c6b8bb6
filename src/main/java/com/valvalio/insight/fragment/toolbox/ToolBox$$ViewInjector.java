package com.valvalio.insight.fragment.toolbox;

import android.view.View;

import butterknife.ButterKnife;

import com.valvalio.insight.R;
import com.cocosw.accessory.views.textview.IconButton;

public class ToolBox$$ViewInjector {
  /**
   * Injects views for the target object.
   *
   * @param finder The finder that looks up the views.
   * @param target The object whose fields receive the views.
   * @param source The source in which the views are looked up.
   */
  public static void inject(ButterKnife.Finder finder, ToolBox target, Object source) {
    View view;
    // Throws if the layout lacks R.id.uninstall.
    view = finder.findRequiredView(source, R.id.uninstall, "field 'mUninstall'");
    target.mUninstall = (IconButton) view;
  }

  /**
   * Resets all injected views of the target object.
   *
   * @param target The object whose view references are cleared.
   */
  public static void reset(ToolBox target) {
    // Drops the view reference when views are reset.
    target.mUninstall = null;
  }
}
