package com.valvalio.insight.jobs;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

/**
 * A {@code dagger.internal.Binding<T>} implementation which satisfies Dagger's
 * requirement for reflective constructor binding with ahead-of-time code
 * generation.
 */
public final class AppUninstallJob$$InjectAdapter extends
		Binding<AppUninstallJob> implements MembersInjector<AppUninstallJob> {
	private Binding<com.valvalio.insight.db.DBHelper> helper;
	private Binding<com.valvalio.insight.service.Job> supertype;

	/**
	 * No provider key is given, so this adapter only injects members; AppUninstallJob needs a
	 * package name to construct.
	 */
	public AppUninstallJob$$InjectAdapter() {
		super(null, "members/com.valvalio.insight.jobs.AppUninstallJob", false,
				AppUninstallJob.class);
	}

	/**
	 * Used internally to link bindings/providers together at run time according
	 * to their dependency graph.
	 */
	@SuppressWarnings("unchecked")
	public void attach(Linker linker) {
		helper = (Binding<com.valvalio.insight.db.DBHelper>) linker.requestBinding(
				"com.valvalio.insight.db.DBHelper", AppUninstallJob.class,
				getClass().getClassLoader());
		// The Job binding is requested as members-only, so the superclass's injected fields are
		// filled as well.
		supertype = (Binding<com.valvalio.insight.service.Job>) linker
				.requestBinding("members/com.valvalio.insight.service.Job",
						AppUninstallJob.class, getClass().getClassLoader(),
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
	public void injectMembers(AppUninstallJob object) {
		// This class's own field is set first, then the superclass's members.
		object.helper = helper.get();
		supertype.injectMembers(object);
	}

}
