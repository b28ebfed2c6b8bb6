/*
 * Fills the injected fields of an AppEventJob from the object graph. It offers no way to construct
 * one, since the provide key passed to the superclass is null. attach resolves lazy bindings for
 * DBHelper and Context, plus Job's members binding. injectMembers stores the two Lazy wrappers, so
 * the helper and context themselves are obtained only when the job calls get on them, then it runs
 * Job's injection.
 */
package com.valvalio.insight.jobs;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

/**
 * A {@code Binding<AppEventJob>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the AppEventJob fields annotated with Inject.
 * </ul>
 *
 */
public final class AppEventJob$$InjectAdapter extends Binding<AppEventJob> implements MembersInjector<AppEventJob> {
  private Binding<dagger.Lazy<com.valvalio.insight.db.DBHelper>> helper;
  private Binding<dagger.Lazy<android.content.Context>> context;
  private Binding<com.path.android.jobqueue.Job> supertype;

  public AppEventJob$$InjectAdapter() {
    super(null, "members/com.valvalio.insight.jobs.AppEventJob", false, AppEventJob.class);
  }

  @Override
  public void attach(Linker linker) {
    helper = (Binding<dagger.Lazy<com.valvalio.insight.db.DBHelper>>) linker.requestBinding("dagger.Lazy<com.valvalio.insight.db.DBHelper>", AppEventJob.class, getClass().getClassLoader());
    context = (Binding<dagger.Lazy<android.content.Context>>) linker.requestBinding("dagger.Lazy<android.content.Context>", AppEventJob.class, getClass().getClassLoader());
    supertype = (Binding<com.path.android.jobqueue.Job>) linker.requestBinding("members/com.path.android.jobqueue.Job", AppEventJob.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void injectMembers(AppEventJob object) {
    object.helper = helper.get();
    object.context = context.get();
    supertype.injectMembers(object);
  }

}
