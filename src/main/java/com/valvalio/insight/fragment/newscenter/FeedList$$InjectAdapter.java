/*
 * Supplies FeedList instances and fills their injected fields through Dagger's runtime binding
 * graph. The Linker calls attach first, which looks up a binding by key for each of the four field
 * types and a members-only binding for ListAdapterViewFragment. get and injectMembers rely on
 * those lookups, so their fields are null until attach has run. get builds a FeedList with its
 * no-argument constructor and then runs injectMembers, which sets the four fields and passes the
 * same object to the supertype binding so inherited fields are filled as well.
 */
package com.valvalio.insight.fragment.newscenter;

import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.module.ProviderFactory;
import com.cocosw.framework.core.ListAdapterViewFragment;
import com.cocosw.framework.syncadapter.SyncAdapterHelper;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

public final class FeedList$$InjectAdapter extends Binding<FeedList> implements MembersInjector<FeedList>, Provider<FeedList> {
  private Binding<DBHelper> helper;
  private Binding<ProviderFactory> providers;
  private Binding<Picasso> picasso;
  private Binding<SyncAdapterHelper> sah;
  private Binding<ListAdapterViewFragment> supertype;

  public FeedList$$InjectAdapter() {
    // The first key provides whole instances and the second injects members only; false makes this
    // binding non-singleton, so each get returns a new fragment.
    super("com.valvalio.insight.fragment.newscenter.FeedList", "members/com.valvalio.insight.fragment.newscenter.FeedList", false, FeedList.class);
  }

  @Override
  public void attach(Linker linker) {
    helper = (Binding<DBHelper>) linker.requestBinding("com.valvalio.insight.db.DBHelper", FeedList.class, getClass().getClassLoader());
    providers = (Binding<ProviderFactory>) linker.requestBinding("com.valvalio.insight.module.ProviderFactory", FeedList.class, getClass().getClassLoader());
    picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", FeedList.class, getClass().getClassLoader());
    sah = (Binding<SyncAdapterHelper>) linker.requestBinding("com.cocosw.framework.syncadapter.SyncAdapterHelper", FeedList.class, getClass().getClassLoader());
    // The two extra flags request a members-only binding for the parent class that need not
    // declare injections of its own.
    supertype = (Binding<ListAdapterViewFragment>) linker.requestBinding("members/com.cocosw.framework.core.ListAdapterViewFragment", FeedList.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public FeedList get() {
    FeedList result = new FeedList();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(FeedList object) {
    object.helper = helper.get();
    object.providers = providers.get();
    object.picasso = picasso.get();
    object.sah = sah.get();
    supertype.injectMembers(object);
  }

}
