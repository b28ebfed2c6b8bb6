/*
 * Dagger binding that creates SmsList fragments and fills their injected fields. attach resolves
 * the Picasso binding and the ListAdapterViewFragment members binding, and must run before get or
 * injectMembers. get constructs a fragment and injects it. injectMembers sets picasso, then
 * delegates to the superclass binding.
 */
package com.valvalio.insight.fragment.newscenter;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

public final  class SmsList$$InjectAdapter extends Binding<SmsList> implements MembersInjector<SmsList>, Provider<SmsList> {

  private Binding<com.squareup.picasso.Picasso> picasso;
  private Binding<com.cocosw.framework.core.ListAdapterViewFragment> supertype;

  public SmsList$$InjectAdapter() {
    super("com.valvalio.insight.fragment.newscenter.SmsList", "members/com.valvalio.insight.fragment.newscenter.SmsList", false, com.valvalio.insight.fragment.newscenter.SmsList.class);
  }

  @Override
  public void attach(Linker linker) {
    picasso = (Binding<com.squareup.picasso.Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", com.valvalio.insight.fragment.newscenter.SmsList.class, getClass().getClassLoader());
    // The "members/" key pulls in field injection for the ListAdapterViewFragment superclass.
    supertype = (Binding<com.cocosw.framework.core.ListAdapterViewFragment>) linker.requestBinding("members/com.cocosw.framework.core.ListAdapterViewFragment", com.valvalio.insight.fragment.newscenter.SmsList.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public SmsList get() {
    com.valvalio.insight.fragment.newscenter.SmsList result = new com.valvalio.insight.fragment.newscenter.SmsList();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(com.valvalio.insight.fragment.newscenter.SmsList object) {
    object.picasso = picasso.get();
    // The superclass's fields are injected after picasso on the same instance.
    supertype.injectMembers(object);
  }

}
