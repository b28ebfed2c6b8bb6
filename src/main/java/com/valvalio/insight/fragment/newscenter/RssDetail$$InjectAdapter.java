/*
 * Supplies RssDetail instances to the Dagger 1 object graph and injects their fields. attach
 * resolves the Picasso binding and the BaseFragment members binding. injectMembers sets picasso
 * and then injects the base-class members, and get constructs an RssDetail with the no-arg
 * constructor and injects it. attach must come first, since both other methods read the bindings
 * it sets.
 */
package com.valvalio.insight.fragment.newscenter;

import com.cocosw.framework.core.BaseFragment;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

public final class RssDetail$$InjectAdapter extends Binding<RssDetail> implements MembersInjector<RssDetail>, Provider<RssDetail> {
  private Binding<Picasso> picasso;
  private Binding<BaseFragment> supertype;

  public RssDetail$$InjectAdapter() {
    super("com.valvalio.insight.fragment.newscenter.RssDetail", "members/com.valvalio.insight.fragment.newscenter.RssDetail", false, RssDetail.class);
  }

  @Override public void attach(Linker linker) {
    picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", RssDetail.class, getClass().getClassLoader());
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.cocosw.framework.core.BaseFragment", RssDetail.class, getClass().getClassLoader(), false, true);
  }

  @Override public void injectMembers(RssDetail object) {
    object.picasso = picasso.get();
    // The base-class members are injected after the own field, through the BaseFragment members
    // binding.
    supertype.injectMembers(object);
  }

  @Override public RssDetail get() {
    RssDetail result = new RssDetail();
    injectMembers(result);
    return result;
  }
}
