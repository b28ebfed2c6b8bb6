/*
 * Fills the injected fields of an existing SimpleDbJob for Dagger. attach looks up bindings for a
 * lazy DBHelper, a lazy Context and the Job superclass's members. injectMembers then copies the
 * two lazy handles into the job and passes the object on for superclass injection. attach has to
 * run first, because the binding fields stay null until it does. With no Provider side, this
 * adapter never creates a SimpleDbJob itself.
 */
package com.valvalio.insight.jobs;

import com.valvalio.insight.db.DBHelper;
import com.path.android.jobqueue.Job;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

/**
 * Dagger binding used to inject dependencies
 */
public final class SimpleDbJob$$InjectAdapter extends Binding<SimpleDbJob> implements MembersInjector<SimpleDbJob> {
  private Binding<Lazy<DBHelper>> helper;
  private Binding<Lazy<android.content.Context>> context;
  private Binding<Job> supertype;

  public SimpleDbJob$$InjectAdapter() {
    // The null provide key marks this as a members-only binding, which fits the abstract
    // SimpleDbJob.
    super(null, "members/com.valvalio.insight.jobs.SimpleDbJob", false, SimpleDbJob.class);
  }

  @Override
  public void attach(Linker linker) {
    helper = (Binding<Lazy<DBHelper>>) linker.requestBinding("dagger.Lazy<com.valvalio.insight.db.DBHelper>", SimpleDbJob.class, getClass().getClassLoader());
    context = (Binding<Lazy<android.content.Context>>) linker.requestBinding("dagger.Lazy<android.content.Context>", SimpleDbJob.class, getClass().getClassLoader());
    // The extra false, true arguments relax the checks on the superclass binding, so Job needs no
    // injected members of its own.
    supertype = (Binding<Job>) linker.requestBinding("members/com.path.android.jobqueue.Job", SimpleDbJob.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void injectMembers(SimpleDbJob object) {
    object.helper = helper.get();
    object.context = context.get();
    // The subclass fields are set first, then the superclass gets its turn on the same object.
    supertype.injectMembers(object);
  }

}
