package com.valvalio.insight.jobs;

import com.valvalio.insight.db.DBHelper;
import com.path.android.jobqueue.Job;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * Dagger binding used to inject dependencies
 */
public final class OnlineSortJob$$InjectAdapter extends Binding<OnlineSortJob> implements MembersInjector<OnlineSortJob>, Provider<OnlineSortJob> {
  private Binding<Lazy<DBHelper>> helper;
  private Binding<Job> supertype;

  public OnlineSortJob$$InjectAdapter() {
    // Provide key is the class name, the members key adds "members/", and false marks it as not a
    // singleton.
    super("com.valvalio.insight.jobs.OnlineSortJob", "members/com.valvalio.insight.jobs.OnlineSortJob", false, OnlineSortJob.class);
  }

  @Override
  public void attach(Linker linker) {
    helper = (Binding<Lazy<DBHelper>>) linker.requestBinding("dagger.Lazy<com.valvalio.insight.db.DBHelper>", OnlineSortJob.class, getClass().getClassLoader());
    // Pulls in Job's own members; the flags let the supertype have no injected fields.
    supertype = (Binding<Job>) linker.requestBinding("members/com.path.android.jobqueue.Job", OnlineSortJob.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public OnlineSortJob get() {
    OnlineSortJob result = new OnlineSortJob();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(OnlineSortJob object) {
    // Only the Lazy is stored, so DBHelper is not built until onRun calls get().
    object.helper = helper.get();
    // Job's members are injected after this class's own.
    supertype.injectMembers(object);
  }

}
