/*
 * Dagger binding that both creates ModeSetting and fills its fields. attach resolves the DBHelper
 * binding and the members-only binding of ListFragment; get builds a new instance and hands it to
 * injectMembers, which sets helper and then lets the supertype binding inject the inherited
 * fields. attach must run before get or injectMembers, because both binding fields start null.
 */
package com.valvalio.insight.fragment;

import com.valvalio.insight.db.DBHelper;
import com.cocosw.framework.core.ListFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A class representing the binding for injected types.
 *
 * This file is GENERATED. EDITING IT IS NOT RECOMMENDED.
 */
public final class ModeSetting$$InjectAdapter extends Binding<ModeSetting> implements MembersInjector<ModeSetting>, Provider<ModeSetting> {
  private Binding<DBHelper> helper;
  private Binding<ListFragment> supertype;

  public ModeSetting$$InjectAdapter() {
    super("com.valvalio.insight.fragment.ModeSetting", "members/com.valvalio.insight.fragment.ModeSetting", false, ModeSetting.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    helper = (Binding<DBHelper>) linker.requestBinding("com.valvalio.insight.db.DBHelper", ModeSetting.class, getClass().getClassLoader());
    // The members/ key asks only for field injection into the ListFragment part of the object, not
    // for a new ListFragment.
    supertype = (Binding<ListFragment>) linker.requestBinding("members/com.cocosw.framework.core.ListFragment", ModeSetting.class, getClass().getClassLoader(), false, true);
  }

  @Override public ModeSetting get() {
    ModeSetting result = new ModeSetting();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(ModeSetting object) {
    object.helper = helper.get();
    supertype.injectMembers(object);
  }

}
