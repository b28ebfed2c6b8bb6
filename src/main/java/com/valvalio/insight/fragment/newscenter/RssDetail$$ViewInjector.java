/*
 * Binds the five view fields of RssDetail to views found by id in a source through a ButterKnife
 * Finder. Every view is required: findRequiredView fails, naming the quoted field, when an id is
 * missing. reset sets all five fields to null, dropping the references that inject made.
 */
package com.valvalio.insight.fragment.newscenter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvalio.insight.R;

public class RssDetail$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.valvalio.insight.fragment.newscenter.RssDetail target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.subtitle, "field 'mSubtitle'");
    target.mSubtitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.link, "field 'mLink'");
    target.mLink = (TextView) view;
    view = finder.findRequiredView(source, R.id.images, "field 'mImages'");
    target.mImages = (LinearLayout) view;
  }

  public static void reset(com.valvalio.insight.fragment.newscenter.RssDetail target) {
    target.mTitle = null;
    target.mSubtitle = null;
    target.mContent = null;
    target.mLink = null;
    target.mImages = null;
  }
}
