/*
 * Dagger binding for SyncFeedNeoJob with the same shape as the SyncFeedJob adapter. attach
 * resolves the lazy DBHelper, Context and ProviderFactory bindings plus the superclass members
 * binding. get builds a job with the no-argument constructor and injects it. injectMembers assigns
 * the three Lazy handles before delegating to the superclass binding. attach must run before get
 * or injectMembers, since they read the binding fields it sets.
 */
package com.valvalio.insight.jobs;

import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.module.ProviderFactory;
import com.valvalio.insight.service.Job;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * Dagger binding used to inject dependencies
 */
public final class SyncFeedNeoJob$$InjectAdapter extends Binding<SyncFeedNeoJob> implements MembersInjector<SyncFeedNeoJob>, Provider<SyncFeedNeoJob> {
  private Binding<Lazy<DBHelper>> helper;
  private Binding<Lazy<android.content.Context>> context;
  private Binding<Lazy<ProviderFactory>> providers;
  private Binding<Job> supertype;

  public SyncFeedNeoJob$$InjectAdapter() {
    // The non-null provide key lets Dagger create SyncFeedNeoJob instances, not only fill existing
    // ones.
    super("com.valvalio.insight.jobs.SyncFeedNeoJob", "members/com.valvalio.insight.jobs.SyncFeedNeoJob", false, SyncFeedNeoJob.class);
  }

  @Override
  public void attach(Linker linker) {
    helper = (Binding<Lazy<DBHelper>>) linker.requestBinding("dagger.Lazy<com.valvalio.insight.db.DBHelper>", SyncFeedNeoJob.class, getClass().getClassLoader());
    context = (Binding<Lazy<android.content.Context>>) linker.requestBinding("dagger.Lazy<android.content.Context>", SyncFeedNeoJob.class, getClass().getClassLoader());
    providers = (Binding<Lazy<ProviderFactory>>) linker.requestBinding("dagger.Lazy<com.valvalio.insight.module.ProviderFactory>", SyncFeedNeoJob.class, getClass().getClassLoader());
    // The supertype key names com.valvalio.insight.service.Job, not the job-queue Job the other
    // adapters use; changing the base class means changing this key too.
    supertype = (Binding<Job>) linker.requestBinding("members/com.valvalio.insight.service.Job", SyncFeedNeoJob.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public SyncFeedNeoJob get() {
    // Dagger-made jobs use the no-argument constructor, so their provider field stays -1 and every
    // provider is synced.
    SyncFeedNeoJob result = new SyncFeedNeoJob();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SyncFeedNeoJob object) {
    // Only Lazy wrappers are assigned here; the DBHelper, Context and factory are not produced
    // until the job calls get().
    object.helper = helper.get();
    object.context = context.get();
    object.providers = providers.get();
    supertype.injectMembers(object);
  }

}
