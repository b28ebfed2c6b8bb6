/*
 * Dagger binding for SyncFeedJob that both builds new instances and fills fields on existing ones.
 * After attach resolves the lazy DBHelper, Context and ProviderFactory bindings, get constructs a
 * job and sends it through injectMembers. injectMembers assigns the three Lazy handles and then
 * hands the object to the job-queue Job members binding. Unlike the SimpleDbJob adapter, this one
 * also acts as a Provider, because SyncFeedJob is concrete and has a no-argument constructor.
 */
package com.valvalio.insight.jobs;

import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.module.ProviderFactory;
import com.path.android.jobqueue.Job;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * Dagger binding used to inject dependencies
 */
public final class SyncFeedJob$$InjectAdapter extends Binding<SyncFeedJob> implements MembersInjector<SyncFeedJob>, Provider<SyncFeedJob> {
  private Binding<Lazy<DBHelper>> helper;
  private Binding<Lazy<android.content.Context>> context;
  private Binding<Lazy<ProviderFactory>> providers;
  private Binding<Job> supertype;

  public SyncFeedJob$$InjectAdapter() {
    // The non-null provide key lets Dagger hand out SyncFeedJob instances as well as inject them.
    super("com.valvalio.insight.jobs.SyncFeedJob", "members/com.valvalio.insight.jobs.SyncFeedJob", false, SyncFeedJob.class);
  }

  @Override
  public void attach(Linker linker) {
    helper = (Binding<Lazy<DBHelper>>) linker.requestBinding("dagger.Lazy<com.valvalio.insight.db.DBHelper>", SyncFeedJob.class, getClass().getClassLoader());
    context = (Binding<Lazy<android.content.Context>>) linker.requestBinding("dagger.Lazy<android.content.Context>", SyncFeedJob.class, getClass().getClassLoader());
    providers = (Binding<Lazy<ProviderFactory>>) linker.requestBinding("dagger.Lazy<com.valvalio.insight.module.ProviderFactory>", SyncFeedJob.class, getClass().getClassLoader());
    supertype = (Binding<Job>) linker.requestBinding("members/com.path.android.jobqueue.Job", SyncFeedJob.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public SyncFeedJob get() {
    // The no-argument constructor is used here, so Dagger-made jobs keep provider -1 (sync every
    // provider) at priority 500.
    SyncFeedJob result = new SyncFeedJob();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SyncFeedJob object) {
    object.helper = helper.get();
    object.context = context.get();
    // Lazy handles are stored rather than the objects, so the factory is resolved only when onRun
    // calls get().
    object.providers = providers.get();
    supertype.injectMembers(object);
  }

}
