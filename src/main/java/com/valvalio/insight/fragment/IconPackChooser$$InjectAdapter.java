/*
 * Builds IconPackChooser instances and fills their @Inject fields. The linker calls attach first
 * to resolve the bindings for IconCache, the Picasso Cache, Picasso and the superclass's members
 * injector, and get and injectMembers rely on those fields. get creates a fragment and injects it,
 * while injectMembers fills an existing one.
 */
package com.valvalio.insight.fragment;

import com.valvalio.insight.iconpack.IconCache;
import com.cocosw.framework.core.ListAdapterViewFragment;
import com.squareup.picasso.Cache;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A class that can inject members of {@code IconPackChooser}.
 *
 * This class contains all of the members and constructors of {@code IconPackChooser}
 * and its superclasses that were annotated with {@code @Inject}.
 */
public final class IconPackChooser$$InjectAdapter extends Binding<IconPackChooser> implements
		MembersInjector<IconPackChooser>, Provider<IconPackChooser> {
	private  Binding<IconCache> ic;
	private  Binding<Cache> cache;
	private  Binding<Picasso> picasso;
	private  Binding<ListAdapterViewFragment> supertype;

	public IconPackChooser$$InjectAdapter() {
		// The key for the provided instance, the members key, then false, which means it is not a
		// singleton, so each get builds a new fragment.
		super("com.valvalio.insight.fragment.IconPackChooser", "members/com.valvalio.insight.fragment.IconPackChooser", false,
				IconPackChooser.class);
	}

	@Override
	public  void attach(Linker linker) {
		ic = (Binding<IconCache>) linker.requestBinding("com.valvalio.insight.iconpack.IconCache",
				IconPackChooser.class, getClass().getClassLoader());
		cache = (Binding<Cache>) linker.requestBinding("com.squareup.picasso.Cache",
				IconPackChooser.class, getClass().getClassLoader());
		picasso = (Binding<Picasso>) linker.requestBinding(
				"com.squareup.picasso.Picasso", IconPackChooser.class,
				getClass().getClassLoader());
		// Requested by the members key, so the injected fields of ListAdapterViewFragment are
		// filled by its own binding.
		supertype = (Binding<ListAdapterViewFragment>) linker.requestBinding(
				"members/com.cocosw.framework.core.ListAdapterViewFragment", IconPackChooser.class,
				getClass().getClassLoader(), false, true);
	}


	@Override
	public  IconPackChooser get() {
		IconPackChooser result = new IconPackChooser();
		injectMembers(result);
		return result;
	}

	@Override
	public  void injectMembers(IconPackChooser object) {
		// Fills this class's fields first and then hands the same object to the superclass
		// injector.
		object.ic = ic.get();
		object.cache = cache.get();
		object.picasso = picasso.get();
		supertype.injectMembers(object);
	}

}
