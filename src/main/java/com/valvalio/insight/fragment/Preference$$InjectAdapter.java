/*
 * Creates and fills Preference fragments for injection. The linker must call attach first, which
 * resolves the download manager binding and the superclass members binding. After that, get builds
 * a fragment with its no-arg constructor, and injectMembers sets the download manager and then
 * hands the object to the superclass binding.
 */
package com.valvalio.insight.fragment;

import com.cocosw.framework.core.BasePreferenceFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import tree.love.providers.downloads.DownloadManager;

public final class Preference$$InjectAdapter extends Binding<Preference> implements MembersInjector<Preference>, Provider<Preference> {
  private Binding<DownloadManager> mDownloadManager;
  private Binding<BasePreferenceFragment> supertype;

  public Preference$$InjectAdapter() {
    super("com.valvalio.insight.fragment.Preference", "members/com.valvalio.insight.fragment.Preference", false, com.valvalio.insight.fragment.Preference.class);
  }

  @Override public void attach(Linker linker) {
    mDownloadManager = (Binding<DownloadManager>) linker.requestBinding("tree.love.providers.downloads.DownloadManager", com.valvalio.insight.fragment.Preference.class, getClass().getClassLoader());
    // This is requested by members key only, so the superclass binding fills fields on an object
    // that already exists and never constructs one.
    supertype = (Binding<BasePreferenceFragment>) linker.requestBinding("members/com.cocosw.framework.core.BasePreferenceFragment", com.valvalio.insight.fragment.Preference.class, getClass().getClassLoader(), false, true);
  }

  @Override public Preference get() {
    com.valvalio.insight.fragment.Preference result = new com.valvalio.insight.fragment.Preference();
    injectMembers(result);
    return result;
  }

  /**
   * Both bindings stay null until attach has run, so calling this earlier throws a
   * NullPointerException.
   */
  @Override public void injectMembers(Preference object) {
    object.mDownloadManager = mDownloadManager.get();
    supertype.injectMembers(object);
  }

}
