/*
 * Wires the Main activity into Dagger's object graph. attach() asks the Linker for the sync
 * helper, the widget host and Base's member bindings. injectMembers() fills Main's two injected
 * fields from them, then passes the same object to Base's member injection. get() builds a new
 * Main and runs that injection, so attach() has to run before either method.
 */
package com.valvalio.insight.activity;

import android.appwidget.AppWidgetHost;

import com.cocosw.framework.core.Base;
import com.cocosw.framework.syncadapter.SyncAdapterHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

public final class Main$$InjectAdapter extends Binding<Main> implements MembersInjector<Main>, Provider<Main> {
  private Binding<SyncAdapterHelper> sah;
  private Binding<AppWidgetHost> mAppWidgetHost;
  private Binding<Base> supertype;

  public Main$$InjectAdapter() {
    // The provide key is the bare class name and the members key carries the members/ prefix;
    // false marks the binding as not a singleton.
    super("com.valvalio.insight.activity.Main", "members/com.valvalio.insight.activity.Main", false, Main.class);
  }

  @Override public void attach(Linker linker) {
    sah = (Binding<SyncAdapterHelper>) linker.requestBinding("com.cocosw.framework.syncadapter.SyncAdapterHelper", Main.class, getClass().getClassLoader());
    mAppWidgetHost = (Binding<AppWidgetHost>) linker.requestBinding("android.appwidget.AppWidgetHost", Main.class, getClass().getClassLoader());
    // The members/ key asks only for Base's field injection, not for a way to construct a Base.
    supertype = (Binding<Base>) linker.requestBinding("members/com.cocosw.framework.core.Base", Main.class, getClass().getClassLoader(), false, true);
  }

  @Override public Main get() {
    Main result = new Main();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(Main object) {
    object.sah = sah.get();
    object.mAppWidgetHost = mAppWidgetHost.get();
    // Runs after Main's own fields are set, so Base's fields are filled last on the same object.
    supertype.injectMembers(object);
  }

}
