/*
 * Dagger binding that builds NearBy objects and fills their injected fields. attach must run
 * first: it asks the linker for bindings for DBHelper, Picasso and the members of
 * RecyclerViewFragment, and get and injectMembers use those bindings. get creates a NearBy with
 * its no-argument constructor and hands it to injectMembers. injectMembers sets the two fields of
 * NearBy, then lets the superclass binding inject the fields declared above NearBy.
 */
package com.valvalio.insight.fragment.nearby;

import com.valvalio.insight.db.DBHelper;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A {@code Binding<NearBy>} implementation which satisfies
 * Dagger's infrastructure requirements.
 */
public final class NearBy$$InjectAdapter extends Binding<NearBy>
    implements MembersInjector<NearBy>, Provider<NearBy> {



  // fields needing injection
  private Binding<DBHelper> helper;
  private Binding<Picasso> picasso;

  // concrete classes needing injection
  private Binding<com.cocosw.framework.core.recyclerview.RecyclerViewFragment> supertype;

  public NearBy$$InjectAdapter() {
    // The first key is the one used to provide a NearBy and the second, with the members/ prefix,
    // is the one used to inject into an existing instance; false marks the binding as not a
    // singleton, so each get builds a new object.
    super("com.valvalio.insight.fragment.nearby.NearBy", "members/com.valvalio.insight.fragment.nearby.NearBy", false, NearBy.class);
  }

  @Override
  public void attach(Linker linker) {
    helper = (Binding<DBHelper>) linker.requestBinding("com.valvalio.insight.db.DBHelper", NearBy.class, getClass().getClassLoader());
    picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", NearBy.class, getClass().getClassLoader());
    // The members/ key asks only for field injection into the superclass, not for a way to
    // construct it.
    supertype = (Binding<com.cocosw.framework.core.recyclerview.RecyclerViewFragment>) linker.requestBinding("members/com.cocosw.framework.core.recyclerview.RecyclerViewFragment", NearBy.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public NearBy get() {
    NearBy result = new NearBy();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(NearBy object) {
    object.helper = helper.get();
    object.picasso = picasso.get();
    // This runs last, so the superclass fields are set after the two NearBy fields; both helper
    // and picasso must already be linked by attach.
    supertype.injectMembers(object);
  }

}
