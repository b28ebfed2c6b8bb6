package com.valvalio.insight.fragment;

import com.cocosw.framework.core.ListAdapterViewFragment;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * {@link dagger.internal.Binding Binding} for members injection of type
 * {@link OnlineIconPack}.
 *
 * Used when the object graph calls {@link dagger.ObjectGraph#inject inject}
 * on an instance of {@link OnlineIconPack} to inject the dependencies
 * of its superclass; this binding then injects its superclass directly.
 */
public final class OnlineIconPack$$InjectAdapter extends Binding<OnlineIconPack> implements MembersInjector<OnlineIconPack>, Provider<OnlineIconPack> {
  /**
   * The Picasso binding fills the field; the supertype binding injects members declared on
   * ListAdapterViewFragment.
   */
  private Binding<Picasso> picasso;
  private Binding<ListAdapterViewFragment> supertype;

  public OnlineIconPack$$InjectAdapter() {
    // The false flag keeps this binding from caching instances; each get builds a new fragment.
    super("com.valvalio.insight.fragment.OnlineIconPack", "members/com.valvalio.insight.fragment.OnlineIconPack", false, OnlineIconPack.class);
  }

  @Override
  public void attach(Linker linker) {
    picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", OnlineIconPack.class, getClass().getClassLoader());
    supertype = (Binding<ListAdapterViewFragment>) linker.requestBinding("members/com.cocosw.framework.core.ListAdapterViewFragment", OnlineIconPack.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public OnlineIconPack get() {
    OnlineIconPack result = new OnlineIconPack();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(OnlineIconPack object) {
    // The own field is set before the superclass members are injected.
    object.picasso = picasso.get();
    supertype.injectMembers(object);
  }
}
