/*
 * ButterKnife view binding for WebActivity: inject looks up four views by id in source and casts
 * them into the target's package-private fields, and reset clears the same four fields.
 */
package com.valvalio.insight.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.valvalio.insight.R;

public class WebActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WebActivity target, Object source) {
    View view;
    // The field description is what ButterKnife reports if this required view is missing.
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = (WebView) view;
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.frame, "field 'mFrame'");
    target.mFrame = (FrameLayout) view;
  }

  public static void reset(WebActivity target) {
    // Each reference is nulled so the target holds no views after reset.
    target.webView = null;
    target.mContent = null;
    target.mProgressBar = null;
    target.mFrame = null;
  }
}
