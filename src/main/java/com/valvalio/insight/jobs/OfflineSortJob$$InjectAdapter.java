package com.valvalio.insight.jobs;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A {@code Binding<OfflineSortJob>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Creating OfflineSortJob instances using the default, no-arguments
 * constructor.
 * <li>Injecting the OfflineSortJob fields annotated with Inject.
 * </ul>
 *
 */
public final class OfflineSortJob$$InjectAdapter extends Binding<OfflineSortJob> implements MembersInjector<OfflineSortJob>, Provider<OfflineSortJob> {
  private Binding<com.valvalio.insight.db.DBHelper> helper;
  /**
   * The context is bound as InsightApp, not as a plain Context.
   */
  private Binding<com.valvalio.insight.app.InsightApp> context;
  private Binding<com.path.android.jobqueue.Job> supertype;

  public OfflineSortJob$$InjectAdapter() {
    // Provide key and members key are both set, so this binding can create and inject the job.
    // false means it is not a singleton.
    super("com.valvalio.insight.jobs.OfflineSortJob", "members/com.valvalio.insight.jobs.OfflineSortJob", false, OfflineSortJob.class);
  }

  @Override
  public void attach(Linker linker) {
    // DBHelper and InsightApp are bound directly, so each is resolved at injection time.
    helper = (Binding<com.valvalio.insight.db.DBHelper>) linker.requestBinding("com.valvalio.insight.db.DBHelper", OfflineSortJob.class, getClass().getClassLoader());
    context = (Binding<com.valvalio.insight.app.InsightApp>) linker.requestBinding("com.valvalio.insight.app.InsightApp", OfflineSortJob.class, getClass().getClassLoader());
    // Members of the Job supertype are requested as a members-only library binding.
    supertype = (Binding<com.path.android.jobqueue.Job>) linker.requestBinding("members/com.path.android.jobqueue.Job", OfflineSortJob.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public OfflineSortJob get() {
    // Created with the no-argument constructor, then all fields are injected.
    OfflineSortJob result = new OfflineSortJob();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(OfflineSortJob object) {
    object.helper = helper.get();
    object.context = context.get();
    // OfflineSortJob fields are set before the Job members.
    supertype.injectMembers(object);
  }

}
