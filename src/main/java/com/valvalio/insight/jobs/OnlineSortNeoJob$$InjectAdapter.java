/*
 * Lets Dagger build OnlineSortNeoJob and fill its one injected field, a Lazy DBHelper, followed by
 * the members that Job declares. attach must run before get or injectMembers, since both read the
 * bindings it stores.
 */
package com.valvalio.insight.jobs;

import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.service.Job;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * Dagger binding used to inject dependencies
 */
public final class OnlineSortNeoJob$$InjectAdapter extends Binding<OnlineSortNeoJob> implements MembersInjector<OnlineSortNeoJob>, Provider<OnlineSortNeoJob> {
  private Binding<Lazy<DBHelper>> helper;
  private Binding<Job> supertype;

  public OnlineSortNeoJob$$InjectAdapter() {
    // Provide key is the class name, the members key adds "members/", and false marks it as not a
    // singleton.
    super("com.valvalio.insight.jobs.OnlineSortNeoJob", "members/com.valvalio.insight.jobs.OnlineSortNeoJob", false, OnlineSortNeoJob.class);
  }

  @Override
  public void attach(Linker linker) {
    // The key names the Lazy type, so it must change if the field's type does.
    helper = (Binding<Lazy<DBHelper>>) linker.requestBinding("dagger.Lazy<com.valvalio.insight.db.DBHelper>", OnlineSortNeoJob.class, getClass().getClassLoader());
    // Pulls in Job's own members; the flags let the supertype have no injected fields.
    supertype = (Binding<Job>) linker.requestBinding("members/com.valvalio.insight.service.Job", OnlineSortNeoJob.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public OnlineSortNeoJob get() {
    // The no-argument constructor is used, so firsttime is always false for jobs made here.
    OnlineSortNeoJob result = new OnlineSortNeoJob();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(OnlineSortNeoJob object) {
    // Only the Lazy is stored, so DBHelper is not built until onRun calls get().
    object.helper = helper.get();
    // Job's members are injected after this class's own.
    supertype.injectMembers(object);
  }

}
