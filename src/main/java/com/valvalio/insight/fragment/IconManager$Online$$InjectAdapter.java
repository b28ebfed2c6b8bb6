/*
 * Supplies and injects IconManager.Online for Dagger. attach looks up the Picasso binding and the
 * members binding of AdapterViewFragment. get creates the fragment with its no-argument
 * constructor and injects it. injectMembers sets the picasso field and then delegates to the
 * superclass members. Both bindings stay null until attach has run.
 */
package com.valvalio.insight.fragment;

import com.cocosw.framework.core.AdapterViewFragment;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

public final class IconManager$Online$$InjectAdapter extends Binding<IconManager.Online> implements Provider<IconManager.Online>, MembersInjector<IconManager.Online> {
  private Binding<Picasso> picasso;
  private Binding<AdapterViewFragment> supertype;

  public IconManager$Online$$InjectAdapter() {
    super("com.valvalio.insight.fragment.IconManager$Online", "members/com.valvalio.insight.fragment.IconManager$Online", false, IconManager.Online.class);
  }

  @Override
  public void attach(Linker linker) {
    picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", IconManager.Online.class, getClass().getClassLoader());
    supertype = (Binding<AdapterViewFragment>) linker.requestBinding("members/com.cocosw.framework.core.AdapterViewFragment", IconManager.Online.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public IconManager.Online get() {
    IconManager.Online result = new IconManager.Online();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(IconManager.Online object) {
    object.picasso = picasso.get();
    // Injects the superclass fields only after picasso is set.
    supertype.injectMembers(object);
  }
}
