/*
 * Dagger binding that fills the injected fields of FavWidget. attach resolves one binding for each
 * of the DBHelper and Picasso fields and one for the AbstractWidget members. injectMembers copies
 * their current instances into the widget and then hands it to the supertype. The bindings stay
 * null until attach runs, so attach must come before injectMembers.
 */
package com.valvalio.insight.widgets;

import com.valvalio.insight.db.DBHelper;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

public final class FavWidget$$InjectAdapter extends Binding<FavWidget> implements MembersInjector<FavWidget> {
	private Binding<DBHelper> helper;
	private Binding<Picasso> picasso;
	private Binding<AbstractWidget> supertype;

	public FavWidget$$InjectAdapter() {
		// The null first key means this binding provides no FavWidget instances itself and only
		// injects the members of an existing one.
		super(null, "members/com.valvalio.insight.widgets.FavWidget", false, FavWidget.class);
	}
	
	@Override
	public void attach(Linker linker) {
		helper = (Binding<DBHelper>) linker.requestBinding("com.valvalio.insight.db.DBHelper", FavWidget.class, getClass().getClassLoader());
		picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", FavWidget.class, getClass().getClassLoader());
		supertype = (Binding<AbstractWidget>) linker.requestBinding("members/com.valvalio.insight.widgets.AbstractWidget", FavWidget.class, getClass().getClassLoader(),
			false, true);
	}
	
	@Override 
	public void injectMembers(FavWidget object) {
		object.helper = helper.get();
		object.picasso = picasso.get();
		// The superclass members are injected after this class's own fields.
		supertype.injectMembers(object);
	}
}
