/*
 * Provides members injection for AppRecommendEventJob, which is built with its own constructor;
 * the null provide key leaves this binding without a get method. attach looks up the lazy DBHelper
 * and Context bindings plus Job's members binding. injectMembers assigns the Lazy wrappers to
 * helper and context, then finishes with Job's own injection. The wrappers delay creating the real
 * objects until the job first calls get.
 */
package com.valvalio.insight.jobs;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

/**
 * A {@code Binding<AppRecommendEventJob>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the AppRecommendEventJob fields annotated with Inject.
 * </ul>
 *
 */
public final class AppRecommendEventJob$$InjectAdapter extends Binding<AppRecommendEventJob> implements MembersInjector<AppRecommendEventJob> {
  private Binding<dagger.Lazy<com.valvalio.insight.db.DBHelper>> helper;
  private Binding<dagger.Lazy<android.content.Context>> context;
  private Binding<com.path.android.jobqueue.Job> supertype;

  public AppRecommendEventJob$$InjectAdapter() {
    super(null, "members/com.valvalio.insight.jobs.AppRecommendEventJob", false, AppRecommendEventJob.class);
  }

  @Override
  public void attach(Linker linker) {
    helper = (Binding<dagger.Lazy<com.valvalio.insight.db.DBHelper>>) linker.requestBinding("dagger.Lazy<com.valvalio.insight.db.DBHelper>", AppRecommendEventJob.class, getClass().getClassLoader());
    context = (Binding<dagger.Lazy<android.content.Context>>) linker.requestBinding("dagger.Lazy<android.content.Context>", AppRecommendEventJob.class, getClass().getClassLoader());
    // Job is linked for members only; the final flags let it link even with no injected fields of
    // its own.
    supertype = (Binding<com.path.android.jobqueue.Job>) linker.requestBinding("members/com.path.android.jobqueue.Job", AppRecommendEventJob.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void injectMembers(AppRecommendEventJob object) {
    object.helper = helper.get();
    object.context = context.get();
    supertype.injectMembers(object);
  }

}
