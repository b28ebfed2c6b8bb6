/*
 * Dagger binding that creates RssList fragments and fills their injected fields. attach looks up
 * the bindings for DBHelper, Picasso and the PagedListFragment members, so it must run before get
 * or injectMembers; until then the three binding fields are null. get constructs the fragment and
 * passes it to injectMembers. injectMembers sets helper and picasso, then hands the object to the
 * superclass binding.
 */
package com.valvalio.insight.fragment.newscenter;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

public final  class RssList$$InjectAdapter extends Binding<RssList> implements MembersInjector<RssList>, Provider<RssList> {

  private Binding<com.valvalio.insight.db.DBHelper> helper;
  private Binding<com.squareup.picasso.Picasso> picasso;
  private Binding<com.cocosw.framework.core.PagedListFragment> supertype;

  public RssList$$InjectAdapter() {
    super("com.valvalio.insight.fragment.newscenter.RssList", "members/com.valvalio.insight.fragment.newscenter.RssList", false, com.valvalio.insight.fragment.newscenter.RssList.class);
  }

  @Override
  public void attach(Linker linker) {
    helper = (Binding<com.valvalio.insight.db.DBHelper>) linker.requestBinding("com.valvalio.insight.db.DBHelper", com.valvalio.insight.fragment.newscenter.RssList.class, getClass().getClassLoader());
    picasso = (Binding<com.squareup.picasso.Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", com.valvalio.insight.fragment.newscenter.RssList.class, getClass().getClassLoader());
    // The "members/" key asks for the members-injection binding of the superclass, so fields
    // declared on PagedListFragment are filled as well, not just those on RssList.
    supertype = (Binding<com.cocosw.framework.core.PagedListFragment>) linker.requestBinding("members/com.cocosw.framework.core.PagedListFragment", com.valvalio.insight.fragment.newscenter.RssList.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public RssList get() {
    com.valvalio.insight.fragment.newscenter.RssList result = new com.valvalio.insight.fragment.newscenter.RssList();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(com.valvalio.insight.fragment.newscenter.RssList object) {
    object.helper = helper.get();
    object.picasso = picasso.get();
    // The superclass members are injected after this class's own fields, on the same object.
    supertype.injectMembers(object);
  }

}
