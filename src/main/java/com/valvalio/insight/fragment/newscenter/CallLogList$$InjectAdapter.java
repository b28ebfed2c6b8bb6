package com.valvalio.insight.fragment.newscenter;

import com.valvalio.insight.module.ProviderFactory;
import com.cocosw.framework.core.PagedListFragment;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * Dagger binding that builds a CallLogList and fills its picasso and provider fields.
 */
public final class CallLogList$$InjectAdapter extends Binding<CallLogList> implements Provider<CallLogList>, MembersInjector<CallLogList> {
  private Binding<Picasso> picasso;
  private Binding<ProviderFactory> provider;
  private Binding<PagedListFragment> supertype;

  public CallLogList$$InjectAdapter() {
    // The false flag means the binding is not a singleton, so each get returns a new fragment.
    super("com.valvalio.insight.fragment.newscenter.CallLogList", "members/com.valvalio.insight.fragment.newscenter.CallLogList", false, CallLogList.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override public void attach(Linker linker) {
    picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", CallLogList.class, getClass().getClassLoader());
    provider = (Binding<ProviderFactory>) linker.requestBinding("com.valvalio.insight.module.ProviderFactory", CallLogList.class, getClass().getClassLoader());
    // Requested as a members-only binding so the fields of PagedListFragment are injected as well.
    supertype = (Binding<PagedListFragment>) linker.requestBinding("members/com.cocosw.framework.core.PagedListFragment", CallLogList.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Returns the fully injected instance. Instances constructed by this binding will
   * also have their members injected.
   */
  @Override public CallLogList get() {
    CallLogList result = new CallLogList();
    injectMembers(result);
    return result;
  }

  /**
   * Injects the {@code @Inject} annotated fields in the given instance,
   * then lets the superclass binding inject its own members.
   */
  @Override public void injectMembers(CallLogList object) {
    object.picasso = picasso.get();
    object.provider = provider.get();
    // This class's own fields are set first, then the superclass binding injects its members.
    supertype.injectMembers(object);
  }

}
