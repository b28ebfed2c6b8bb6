/*
 * Dagger binding that fills UserWidget's injected field. attach asks the linker for an
 * AppWidgetHost binding and for the AbstractWidget members binding. injectMembers then sets
 * mAppWidgetHost and lets the supertype binding inject the inherited members, so attach must run
 * before injectMembers.
 */
package com.valvalio.insight.widgets;

import android.appwidget.AppWidgetHost;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

/**
 * A {@code dagger.internal.Binding} implementation for UserWidget.
 */
public final class UserWidget$$InjectAdapter extends Binding<UserWidget> implements MembersInjector<UserWidget> {
	private Binding<AppWidgetHost> mAppWidgetHost;
	private Binding<AbstractWidget> supertype;

	public UserWidget$$InjectAdapter() {
		// With no provide key and no singleton flag, it only injects members into an existing
		// UserWidget.
		super(null, "members/com.valvalio.insight.widgets.UserWidget", false, UserWidget.class);
	}

	@Override
	public void attach(Linker linker) {
		mAppWidgetHost = (Binding<AppWidgetHost>) linker.requestBinding("android.appwidget.AppWidgetHost",
				UserWidget.class, getClass().getClassLoader());
		supertype = (Binding<AbstractWidget>) linker.requestBinding("members/com.valvalio.insight.widgets.AbstractWidget",
				UserWidget.class, getClass().getClassLoader(), false, true);
	}

	@Override
	public void injectMembers(UserWidget object) {
		object.mAppWidgetHost = mAppWidgetHost.get();
		supertype.injectMembers(object);
	}

}
