/*
 * Binds SmsList's send button (R.id.send) and message box (R.id.content) from a view source; both
 * views are required. reset clears both references again.
 */
package com.valvalio.insight.fragment.newscenter;

import android.view.View;

import butterknife.ButterKnife;

import com.valvalio.insight.R;

@SuppressWarnings("ALL")
public class SmsList$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.valvalio.insight.fragment.newscenter.SmsList target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.send, "field 'mSend'");
    target.mSend = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = (android.widget.EditText) view;
  }

  /**
   * Dropping both references lets the views be collected once the fragment's view is gone.
   */
  public static void reset(com.valvalio.insight.fragment.newscenter.SmsList target) {
    target.mSend = null;
    target.mContent = null;
  }
}
