package com.valvalio.insight.jobs;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

/**
 * A {@code dagger.internal.Binding<T>} implementation which satisfies Dagger's
 * requirement for reflective constructor binding with ahead-of-time code
 * generation.
 */
public final class AppInstallJob$$InjectAdapter extends
		Binding<AppInstallJob> implements MembersInjector<AppInstallJob> {
	private Binding<com.valvalio.insight.db.DBHelper> helper;
	private Binding<com.valvalio.insight.service.Job> supertype;

	/**
	 * No provider key is given, so this adapter only injects members; AppInstallJob has no
	 * no-argument constructor to build from.
	 */
	public AppInstallJob$$InjectAdapter() {
		super(null, "members/com.valvalio.insight.jobs.AppInstallJob", false,
				AppInstallJob.class);
	}

	/**
	 * Used internally to link bindings/providers together at run time according
	 * to their dependency graph.
	 */
	@SuppressWarnings("unchecked")
	public void attach(Linker linker) {
		helper = (Binding<com.valvalio.insight.db.DBHelper>) linker.requestBinding(
				"com.valvalio.insight.db.DBHelper", AppInstallJob.class,
				getClass().getClassLoader());
		// The Job binding is requested as members-only, so the superclass's injected fields are
		// filled too.
		supertype = (Binding<com.valvalio.insight.service.Job>) linker
				.requestBinding("members/com.valvalio.insight.service.Job",
						AppInstallJob.class, getClass().getClassLoader(),
						false, true);
	}

	/**
	 * Injects any {@code @Inject} annotated fields in the given instance,
	 * satisfying their dependencies.
	 * 
	 * @param object
	 *            An object with {@code @Inject} members.
	 */
	@Override
	public void injectMembers(AppInstallJob object) {
		// This class's own field is set first, then the superclass's members.
		object.helper = helper.get();
		supertype.injectMembers(object);
	}

}
