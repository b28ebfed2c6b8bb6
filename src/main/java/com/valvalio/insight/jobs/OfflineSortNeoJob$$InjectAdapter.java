/*
 * Lets Dagger build and fill OfflineSortNeoJob. attach resolves the bindings for DBHelper,
 * InsightApp and the members of Job once the graph is linked. get makes a job with the no-argument
 * constructor, and injectMembers copies the resolved values into the job's helper and context
 * fields. attach must run before get or injectMembers, and the key strings must match the field
 * types, so a change to a field needs a change here too.
 */
package com.valvalio.insight.jobs;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A {@code Binding<OfflineSortNeoJob>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Creating OfflineSortNeoJob instances using the default, no-arguments
 * constructor.
 * <li>Injecting the OfflineSortNeoJob fields annotated with Inject.
 * </ul>
 *
 */
public final class OfflineSortNeoJob$$InjectAdapter extends Binding<OfflineSortNeoJob> implements MembersInjector<OfflineSortNeoJob>, Provider<OfflineSortNeoJob> {
  /**
   * Resolved in attach and null until then.
   */
  private Binding<com.valvalio.insight.db.DBHelper> helper;
  /**
   * The context is bound as InsightApp, not as a plain Context.
   */
  private Binding<com.valvalio.insight.app.InsightApp> context;
  private Binding<com.valvalio.insight.service.Job> supertype;

  public OfflineSortNeoJob$$InjectAdapter() {
    // Provide key and members key are both set, so this binding can create and inject the job.
    // false means it is not a singleton.
    super("com.valvalio.insight.jobs.OfflineSortNeoJob", "members/com.valvalio.insight.jobs.OfflineSortNeoJob", false, OfflineSortNeoJob.class);
  }

  @Override
  public void attach(Linker linker) {
    // DBHelper and InsightApp are bound directly, so each is resolved at injection time.
    helper = (Binding<com.valvalio.insight.db.DBHelper>) linker.requestBinding("com.valvalio.insight.db.DBHelper", OfflineSortNeoJob.class, getClass().getClassLoader());
    // OfflineSortNeoJob.class names the requester when a binding cannot be found.
    context = (Binding<com.valvalio.insight.app.InsightApp>) linker.requestBinding("com.valvalio.insight.app.InsightApp", OfflineSortNeoJob.class, getClass().getClassLoader());
    // Members of the Job supertype are requested as a members-only library binding.
    supertype = (Binding<com.valvalio.insight.service.Job>) linker.requestBinding("members/com.valvalio.insight.service.Job", OfflineSortNeoJob.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public OfflineSortNeoJob get() {
    // Created with the no-argument constructor, then all fields are injected.
    OfflineSortNeoJob result = new OfflineSortNeoJob();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(OfflineSortNeoJob object) {
    // Assigned directly; the fields' package-private access allows this because this class is in
    // the job's package.
    object.helper = helper.get();
    object.context = context.get();
    // OfflineSortNeoJob fields are set before the Job members.
    supertype.injectMembers(object);
  }

}
