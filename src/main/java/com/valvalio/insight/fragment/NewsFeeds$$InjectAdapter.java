/*
 * Lets the Dagger object graph create a NewsFeeds and fill its injected fields. attach resolves
 * bindings for DBHelper, ProviderFactory and JobManager, plus the members binding of
 * PagedListFragment. get builds an instance with the no-argument constructor and passes it to
 * injectMembers. injectMembers copies one value from each binding into the matching field, then
 * runs the superclass injection. attach must run before get or injectMembers, because the binding
 * fields stay null until then.
 */
package com.valvalio.insight.fragment;

import com.cocosw.framework.core.PagedListFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A {@code Binding<NewsFeeds>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Creating NewsFeeds instances using the default, no-arguments
 * constructor.
 * <li>Injecting the NewsFeeds fields annotated with Inject.
 * </ul>
 *
 */
public final class NewsFeeds$$InjectAdapter extends Binding<NewsFeeds> implements MembersInjector<NewsFeeds>, Provider<NewsFeeds> {
  private Binding<com.valvalio.insight.db.DBHelper> helper;
  private Binding<com.valvalio.insight.module.ProviderFactory> providers;
  private Binding<com.path.android.jobqueue.JobManager> jm;
  private Binding<PagedListFragment> supertype;

  public NewsFeeds$$InjectAdapter() {
    // The first key lets the graph provide whole NewsFeeds instances, and the second names
    // members-only injection. false marks the binding as not a singleton, so each get returns a
    // new fragment.
    super("com.valvalio.insight.fragment.NewsFeeds", "members/com.valvalio.insight.fragment.NewsFeeds", false, NewsFeeds.class);
  }

  @Override
  public void attach(Linker linker) {
    helper = (Binding<com.valvalio.insight.db.DBHelper>) linker.requestBinding("com.valvalio.insight.db.DBHelper", NewsFeeds.class, getClass().getClassLoader());
    providers = (Binding<com.valvalio.insight.module.ProviderFactory>) linker.requestBinding("com.valvalio.insight.module.ProviderFactory", NewsFeeds.class, getClass().getClassLoader());
    jm = (Binding<com.path.android.jobqueue.JobManager>) linker.requestBinding("com.path.android.jobqueue.JobManager", NewsFeeds.class, getClass().getClassLoader());
    // The superclass is linked for members only. The false flag lets it link even when it has no
    // injected fields of its own.
    supertype = (Binding<PagedListFragment>) linker.requestBinding("members/com.cocosw.framework.core.PagedListFragment", NewsFeeds.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public NewsFeeds get() {
    NewsFeeds result = new NewsFeeds();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(NewsFeeds object) {
    object.helper = helper.get();
    object.providers = providers.get();
    object.jm = jm.get();
    supertype.injectMembers(object);
  }

}
