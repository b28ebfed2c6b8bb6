/*
 * Dagger members-injection binding for ModeHelper. attach must run first: it asks the linker for
 * the DBHelper and Bus bindings by key. injectMembers then copies their values into the object's
 * package-private fields.
 */
package com.valvalio.insight.utils;

import com.valvalio.insight.db.DBHelper;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

public final class ModeHelper$$InjectAdapter extends Binding<ModeHelper>
    implements MembersInjector<ModeHelper> {
  private Binding<DBHelper> helper;
  private Binding<Bus> bus;

  public ModeHelper$$InjectAdapter() {
    // The null provide key and the "members/" prefix make this a members-only binding, and
    // NOT_SINGLETON turns off caching.
    super(null, "members/com.valvalio.insight.utils.ModeHelper", NOT_SINGLETON, ModeHelper.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    helper = (Binding<DBHelper>) linker.requestBinding("com.valvalio.insight.db.DBHelper", ModeHelper.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ModeHelper.class, getClass().getClassLoader());
  }

  @Override
  public void injectMembers(ModeHelper object) {
    object.helper = helper.get();
    object.bus = bus.get();
  }
}
