package com.valvalio.insight.jobs;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

/**
 * A {@code dagger.internal.Binding<T>} implementation which satisfies Dagger's
 * requirement for reflective constructor binding with ahead-of-time code
 * generation.
 */
public final class BeanJob$$InjectAdapter extends Binding<BeanJob> implements
		MembersInjector<BeanJob> {
	private Binding<dagger.Lazy<com.valvalio.insight.db.DBHelper>> helper;
	private Binding<dagger.Lazy<android.content.Context>> context;
	private Binding<com.valvalio.insight.service.Job> supertype;

	/**
	 * No provider key is given, so BeanJob is only member-injected; its constructors need an
	 * operation and beans.
	 */
	public BeanJob$$InjectAdapter() {
		super(null, "members/com.valvalio.insight.jobs.BeanJob", false,
				BeanJob.class);
	}

	/**
	 * Used internally to link bindings/providers together at run time according
	 * to their dependency graph.
	 */
	@SuppressWarnings("unchecked")
	public void attach(Linker linker) {
		helper = (Binding<dagger.Lazy<com.valvalio.insight.db.DBHelper>>) linker
				.requestBinding("dagger.Lazy<com.valvalio.insight.db.DBHelper>",
						BeanJob.class, getClass().getClassLoader());
		context = (Binding<dagger.Lazy<android.content.Context>>) linker
				.requestBinding("dagger.Lazy<android.content.Context>",
						BeanJob.class, getClass().getClassLoader());
		supertype = (Binding<com.valvalio.insight.service.Job>) linker
				.requestBinding("members/com.valvalio.insight.service.Job",
						BeanJob.class, getClass().getClassLoader(), false, true);
	}

	/**
	 * Injects any {@code @Inject} annotated fields in the given instance,
	 * satisfying their dependencies.
	 * 
	 * @param object
	 *            An object with {@code @Inject} members.
	 */
	@Override
	public void injectMembers(BeanJob object) {
		// Both fields receive Lazy wrappers, so the DBHelper and Context are resolved only on the
		// first get() in onRun().
		object.helper = helper.get();
		object.context = context.get();
		supertype.injectMembers(object);
	}

}
