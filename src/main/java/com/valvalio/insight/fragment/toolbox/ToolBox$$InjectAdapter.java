/*
 * Dagger 1 binding that builds and fills a ToolBox. attach must run first: it resolves the
 * AppWidgetHost and DBHelper bindings and the member injector of the AdapterViewFragment
 * superclass. get constructs a ToolBox through its no-arg constructor and passes it to
 * injectMembers, which sets both fields and then lets the superclass binding inject its own
 * members.
 */
package com.valvalio.insight.fragment.toolbox;

import android.appwidget.AppWidgetHost;

import com.valvalio.insight.db.DBHelper;
import com.cocosw.framework.core.AdapterViewFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A {@code dagger.MembersInjector<T>} implementation which injects dependencies into
 * {@code public} and package-private fields directly.
 */
public final class ToolBox$$InjectAdapter extends Binding<ToolBox> implements MembersInjector<ToolBox>, Provider<ToolBox> {
  private Binding<AppWidgetHost> mAppWidgetHost;
  private Binding<DBHelper> helper;
  private Binding<AdapterViewFragment> supertype;

  public ToolBox$$InjectAdapter() {
    // Registers ToolBox under both its provider key and its "members/" key, and marks it as not a
    // singleton, so each get call returns a new instance.
    super("com.valvalio.insight.fragment.toolbox.ToolBox", "members/com.valvalio.insight.fragment.toolbox.ToolBox", false, ToolBox.class);
  }

  @Override public void attach(Linker linker) {
    mAppWidgetHost = (Binding<AppWidgetHost>) linker.requestBinding("android.appwidget.AppWidgetHost", ToolBox.class, getClass().getClassLoader());
    helper = (Binding<DBHelper>) linker.requestBinding("com.valvalio.insight.db.DBHelper", ToolBox.class, getClass().getClassLoader());
    // Superclass members are requested as a library binding that may have no injections, so a
    // parent without injectable fields does not fail linking.
    supertype = (Binding<AdapterViewFragment>) linker.requestBinding("members/com.cocosw.framework.core.AdapterViewFragment", ToolBox.class, getClass().getClassLoader(), /* mustHaveInjections */ false, /* library */ true);
  }

  @Override public ToolBox get() {
    ToolBox result = new ToolBox();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(ToolBox object) {
    object.mAppWidgetHost = mAppWidgetHost.get();
    object.helper = helper.get();
    supertype.injectMembers(object);
  }

}
