package com.valvalio.insight.jobs;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

/**
 * A {@code dagger.internal.Binding<T>} implementation which satisfies Dagger's
 * requirement for reflective constructor binding with ahead-of-time code
 * generation.
 */
public final class FeedUpdateJob$$InjectAdapter extends
		Binding<FeedUpdateJob> implements MembersInjector<FeedUpdateJob>,
		javax.inject.Provider<FeedUpdateJob> {
	private Binding<com.valvalio.insight.db.DBHelper> helper;
	private Binding<com.valvalio.insight.module.ProviderFactory> providers;
	private Binding<com.valvalio.insight.service.Job> supertype;

	public FeedUpdateJob$$InjectAdapter() {
		// A provider key is given, so get() can build this job through its no-argument
		// constructor.
		super("com.valvalio.insight.jobs.FeedUpdateJob",
				"members/com.valvalio.insight.jobs.FeedUpdateJob", false,
				FeedUpdateJob.class);
	}

	/**
	 * Used internally to link bindings/providers together at run time according
	 * to their dependency graph.
	 */
	@SuppressWarnings("unchecked")
	public void attach(Linker linker) {
		helper = (Binding<com.valvalio.insight.db.DBHelper>) linker.requestBinding(
				"com.valvalio.insight.db.DBHelper", FeedUpdateJob.class,
				getClass().getClassLoader());
		providers = (Binding<com.valvalio.insight.module.ProviderFactory>) linker
				.requestBinding(
						"com.valvalio.insight.module.ProviderFactory",
						FeedUpdateJob.class, getClass().getClassLoader());
		supertype = (Binding<com.valvalio.insight.service.Job>) linker
				.requestBinding("members/com.valvalio.insight.service.Job",
						FeedUpdateJob.class, getClass().getClassLoader(),
						false, true);
	}

	/**
	 * Returns a fully injected instance of FeedUpdateJob.
	 * 
	 * @return fully injected instance of FeedUpdateJob.
	 */
	@Override
	public FeedUpdateJob get() {
		// Builds then injects, returning a job with both its helper and providers set.
		FeedUpdateJob result = new FeedUpdateJob();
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
	public void injectMembers(FeedUpdateJob object) {
		// Both dependencies are resolved here rather than wrapped in Lazy; onRun() injects again
		// before use.
		object.helper = helper.get();
		object.providers = providers.get();
		supertype.injectMembers(object);
	}

}
