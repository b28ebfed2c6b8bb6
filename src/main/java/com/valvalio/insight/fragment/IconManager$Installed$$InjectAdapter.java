/*
 * Supplies and injects IconManager.Installed for Dagger. attach resolves bindings for IconCache,
 * the Picasso Cache, Picasso and the members of AdapterViewFragment. get builds an instance with
 * the no-argument constructor and hands it to injectMembers, which fills the three @Inject fields
 * and then the superclass fields. attach must run before get or injectMembers, because until then
 * every binding field is null.
 */
package com.valvalio.insight.fragment;

import com.valvalio.insight.iconpack.IconCache;
import com.cocosw.framework.core.AdapterViewFragment;
import com.squareup.picasso.Cache;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

public final class IconManager$Installed$$InjectAdapter extends Binding<IconManager.Installed> implements Provider<IconManager.Installed>, MembersInjector<IconManager.Installed> {
  private Binding<IconCache> iconCache;
  private Binding<Cache> cache;
  private Binding<Picasso> picasso;
  private Binding<AdapterViewFragment> supertype;

  public IconManager$Installed$$InjectAdapter() {
    super("com.valvalio.insight.fragment.IconManager$Installed", "members/com.valvalio.insight.fragment.IconManager$Installed", false, IconManager.Installed.class);
  }

  @Override
  public void attach(Linker linker) {
    iconCache = (Binding<IconCache>) linker.requestBinding("com.valvalio.insight.iconpack.IconCache", IconManager.Installed.class, getClass().getClassLoader());
    cache = (Binding<Cache>) linker.requestBinding("com.squareup.picasso.Cache", IconManager.Installed.class, getClass().getClassLoader());
    picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", IconManager.Installed.class, getClass().getClassLoader());
    // This is a members-only key, so it fills AdapterViewFragment's injected fields on an existing
    // object rather than creating one.
    supertype = (Binding<AdapterViewFragment>) linker.requestBinding("members/com.cocosw.framework.core.AdapterViewFragment", IconManager.Installed.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public IconManager.Installed get() {
    IconManager.Installed result = new IconManager.Installed();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(IconManager.Installed object) {
    object.iconCache = iconCache.get();
    object.cache = cache.get();
    object.picasso = picasso.get();
    // The superclass fields are filled after this class's own fields, through the same object.
    supertype.injectMembers(object);
  }
}
