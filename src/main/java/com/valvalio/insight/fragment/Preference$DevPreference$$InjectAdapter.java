/*
 * Creates and fills DevPreference fragments for injection. The linker calls attach to resolve the
 * SyncAdapterHelper binding and the superclass members binding. get then builds the fragment with
 * its no-arg constructor and injects it. injectMembers sets syncAdapterHelper before delegating to
 * the superclass binding. The fragment also calls Injector.inject on itself in onViewCreated,
 * which reaches this adapter's injectMembers.
 */
package com.valvalio.insight.fragment;

import com.cocosw.framework.core.BasePreferenceFragment;
import com.cocosw.framework.syncadapter.SyncAdapterHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

public final class Preference$DevPreference$$InjectAdapter extends Binding<Preference.DevPreference> implements MembersInjector<Preference.DevPreference>, Provider<Preference.DevPreference> {
  private Binding<SyncAdapterHelper> syncAdapterHelper;
  private Binding<BasePreferenceFragment> supertype;

  public Preference$DevPreference$$InjectAdapter() {
    super("com.valvalio.insight.fragment.Preference$DevPreference", "members/com.valvalio.insight.fragment.Preference$DevPreference", false, com.valvalio.insight.fragment.Preference.DevPreference.class);
  }

  @Override public void attach(Linker linker) {
    syncAdapterHelper = (Binding<SyncAdapterHelper>) linker.requestBinding("com.cocosw.framework.syncadapter.SyncAdapterHelper", com.valvalio.insight.fragment.Preference.DevPreference.class, getClass().getClassLoader());
    // This is a members-only lookup, so the superclass binding only injects into the instance
    // passed to it.
    supertype = (Binding<BasePreferenceFragment>) linker.requestBinding("members/com.cocosw.framework.core.BasePreferenceFragment", com.valvalio.insight.fragment.Preference.DevPreference.class, getClass().getClassLoader(), false, true);
  }

  @Override public Preference.DevPreference get() {
    com.valvalio.insight.fragment.Preference.DevPreference result = new com.valvalio.insight.fragment.Preference.DevPreference();
    injectMembers(result);
    return result;
  }

  /**
   * The fragment's own field is written first and the inherited fields second. Both bindings must
   * have been set by attach, or this throws a NullPointerException.
   */
  @Override public void injectMembers(Preference.DevPreference object) {
    object.syncAdapterHelper = syncAdapterHelper.get();
    supertype.injectMembers(object);
  }

}
