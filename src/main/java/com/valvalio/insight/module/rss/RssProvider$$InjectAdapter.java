/*
 * Lets the dependency injector fill RssProvider's helper field: attach looks up the DBHelper
 * binding by its key, and injectMembers then copies that binding's value into the field, so attach
 * must run first.
 */
package com.valvalio.insight.module.rss;

import com.valvalio.insight.db.DBHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

/**
 * A per-type dependency injector for {@link RssProvider}.
 */
public final class RssProvider$$InjectAdapter extends Binding<RssProvider>
    implements MembersInjector<RssProvider> {
  private Binding<DBHelper> helper;

  public RssProvider$$InjectAdapter() {
    super(null, "members/com.valvalio.insight.module.rss.RssProvider", false, RssProvider.class);
  }

  @Override public void attach(Linker linker) {
    helper = (Binding<DBHelper>) linker.requestBinding("com.valvalio.insight.db.DBHelper", RssProvider.class, getClass().getClassLoader());
  }

  @Override public void injectMembers(RssProvider object) {
    object.helper = helper.get();
  }
}
