/*
 * Dagger binding that creates InsightApp objects and fills their injected fields. attach must run
 * first: it asks the linker for the DBHelper, Picasso and SyncAdapterHelper bindings and for the
 * CocoApp members binding. get builds an instance with the no-argument constructor and hands it to
 * injectMembers. injectMembers copies each binding's value into the matching package-private field
 * and then lets the superclass binding inject CocoApp's own members.
 */
package com.valvalio.insight.app;

import com.valvalio.insight.db.DBHelper;
import com.cocosw.framework.app.CocoApp;
import com.cocosw.framework.syncadapter.SyncAdapterHelper;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A {@code Binding<InsightApp>} implementation which injects the members of InsightApp.
 * Note that this implementation does not support injection of constructors.
 */
public final class InsightApp$$InjectAdapter extends Binding<InsightApp>
		implements MembersInjector<InsightApp>, Provider<InsightApp> {
	private Binding<DBHelper> helper;
	private Binding<Picasso> picasso;
	private Binding<SyncAdapterHelper> sah;
	private Binding<CocoApp> supertype;

	public InsightApp$$InjectAdapter() {
		// The arguments are the provide key, the members key, a false singleton flag and the class
		// that needs the binding.
		super("com.valvalio.insight.app.InsightApp", "members/com.valvalio.insight.app.InsightApp", false,
				InsightApp.class);
	}

	/**
	 * Used internally to link bindings/providers together at run time
	 * according to their dependency graph.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void attach(Linker linker) {
		helper = (Binding<DBHelper>) linker.requestBinding("com.valvalio.insight.db.DBHelper",
				InsightApp.class, getClass().getClassLoader());
		picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso",
				InsightApp.class, getClass().getClassLoader());
		sah = (Binding<SyncAdapterHelper>) linker.requestBinding(
				"com.cocosw.framework.syncadapter.SyncAdapterHelper",
				InsightApp.class, getClass().getClassLoader());
		// The superclass is requested by its members key, so only field injection is needed and no
		// constructor. The last two flags mean CocoApp need not declare any injections and the
		// binding is treated as a library binding.
		supertype = (Binding<CocoApp>) linker.requestBinding(
				"members/com.cocosw.framework.app.CocoApp", InsightApp.class,
				getClass().getClassLoader(), false, true);
	}

	@Override
	public InsightApp get() {
		InsightApp result = new InsightApp();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(InsightApp object) {
		object.helper = helper.get();
		object.picasso = picasso.get();
		object.sah = sah.get();
		supertype.injectMembers(object);
	}

}
