/*
 * Lets Dagger's object graph build NearBySetting and fill its helper field. attach looks up the
 * DBHelper binding and the ListFragment members binding through the Linker. get constructs a new
 * instance and passes it to injectMembers, which sets helper and then runs the superclass's
 * injection.
 */
package com.valvalio.insight.fragment.nearby;

import com.valvalio.insight.db.DBHelper;
import com.cocosw.framework.core.ListFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A {@code Binding<NearBySetting>} implementation which can both inject fields
 * as well as represent a provider to other bindings.
 */
public final class NearBySetting$$InjectAdapter extends Binding<NearBySetting> implements MembersInjector<NearBySetting>, Provider<NearBySetting> {
  private Binding<DBHelper> helper;
  private Binding<ListFragment> supertype;

  public NearBySetting$$InjectAdapter() {
    super("com.valvalio.insight.fragment.nearby.NearBySetting", "members/com.valvalio.insight.fragment.nearby.NearBySetting", false, NearBySetting.class);
  }

  @Override
  public void attach(Linker linker) {
    // attach must run before get or injectMembers, because both fields stay null until then.
    helper = (Binding<DBHelper>) linker.requestBinding("com.valvalio.insight.db.DBHelper", NearBySetting.class, getClass().getClassLoader());
    supertype = (Binding<ListFragment>) linker.requestBinding("members/com.cocosw.framework.core.ListFragment", NearBySetting.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public NearBySetting get() {
    NearBySetting result = new NearBySetting();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(NearBySetting object) {
    // This class's own field is set first, then the superclass members.
    object.helper = helper.get();
    supertype.injectMembers(object);
  }

}
