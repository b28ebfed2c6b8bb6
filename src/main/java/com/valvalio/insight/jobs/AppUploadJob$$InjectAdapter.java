/*
 * Lets the object graph both create an AppUploadJob and fill its fields. get builds one with the
 * no-argument constructor and passes it to injectMembers. injectMembers assigns lazy DBHelper and
 * Context wrappers, then applies Job's members injection. The wrappers are resolved in attach,
 * which must run before either call. Because the provide key is non-null, the job itself can be
 * requested from the graph.
 */
package com.valvalio.insight.jobs;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A {@code Binding<AppUploadJob>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Creating AppUploadJob instances using the default, no-arguments
 * constructor.
 * <li>Injecting the AppUploadJob fields annotated with Inject.
 * </ul>
 *
 */
public final class AppUploadJob$$InjectAdapter extends Binding<AppUploadJob> implements MembersInjector<AppUploadJob>, Provider<AppUploadJob> {
  private Binding<dagger.Lazy<com.valvalio.insight.db.DBHelper>> helper;
  private Binding<dagger.Lazy<android.content.Context>> context;
  private Binding<com.path.android.jobqueue.Job> supertype;

  public AppUploadJob$$InjectAdapter() {
    super("com.valvalio.insight.jobs.AppUploadJob", "members/com.valvalio.insight.jobs.AppUploadJob", false, AppUploadJob.class);
  }

  @Override
  public void attach(Linker linker) {
    helper = (Binding<dagger.Lazy<com.valvalio.insight.db.DBHelper>>) linker.requestBinding("dagger.Lazy<com.valvalio.insight.db.DBHelper>", AppUploadJob.class, getClass().getClassLoader());
    context = (Binding<dagger.Lazy<android.content.Context>>) linker.requestBinding("dagger.Lazy<android.content.Context>", AppUploadJob.class, getClass().getClassLoader());
    supertype = (Binding<com.path.android.jobqueue.Job>) linker.requestBinding("members/com.path.android.jobqueue.Job", AppUploadJob.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public AppUploadJob get() {
    // Construction and injection happen together, so callers receive a job whose lazy fields are
    // already set.
    AppUploadJob result = new AppUploadJob();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AppUploadJob object) {
    object.helper = helper.get();
    object.context = context.get();
    supertype.injectMembers(object);
  }

}
