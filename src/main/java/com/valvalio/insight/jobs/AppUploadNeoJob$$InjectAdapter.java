package com.valvalio.insight.jobs;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

/**
 * A {@code dagger.internal.Binding<T>} implementation which satisfies Dagger's
 * requirement for reflective constructor binding with ahead-of-time code
 * generation.
 */
public final class AppUploadNeoJob$$InjectAdapter extends
		Binding<AppUploadNeoJob> implements MembersInjector<AppUploadNeoJob>,
		javax.inject.Provider<AppUploadNeoJob> {
	private Binding<dagger.Lazy<com.valvalio.insight.db.DBHelper>> helper;
	private Binding<com.valvalio.insight.service.Job> supertype;

	public AppUploadNeoJob$$InjectAdapter() {
		// A provider key is given, so get() can build this job through its no-argument
		// constructor.
		super("com.valvalio.insight.jobs.AppUploadNeoJob",
				"members/com.valvalio.insight.jobs.AppUploadNeoJob", false,
				AppUploadNeoJob.class);
	}

	/**
	 * Used internally to link bindings/providers together at run time according
	 * to their dependency graph.
	 */
	@SuppressWarnings("unchecked")
	public void attach(Linker linker) {
		helper = (Binding<dagger.Lazy<com.valvalio.insight.db.DBHelper>>) linker
				.requestBinding("dagger.Lazy<com.valvalio.insight.db.DBHelper>",
						AppUploadNeoJob.class, getClass().getClassLoader());
		supertype = (Binding<com.valvalio.insight.service.Job>) linker
				.requestBinding("members/com.valvalio.insight.service.Job",
						AppUploadNeoJob.class, getClass().getClassLoader(),
						false, true);
	}

	/**
	 * Returns a fully injected instance of AppUploadNeoJob.
	 * 
	 * @return fully injected instance of AppUploadNeoJob.
	 */
	@Override
	public AppUploadNeoJob get() {
		// Constructs then injects, so the returned job already holds its Lazy helper.
		AppUploadNeoJob result = new AppUploadNeoJob();
		injectMembers(result);
		return result;
	}

	/**
	 * Injects any {@code @Inject} annotated fields in the given instance,
	 * satisfying their dependencies.
	 * 
	 * @param object
	 *            An object with {@code @Inject} members.
	 */
	@Override
	public void injectMembers(AppUploadNeoJob object) {
		// Stores the Lazy wrapper itself; the DBHelper is not resolved until the job calls get()
		// in onRun().
		object.helper = helper.get();
		supertype.injectMembers(object);
	}

}
