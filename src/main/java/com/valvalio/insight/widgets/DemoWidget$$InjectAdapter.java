/*
 * Dagger binding that fills DemoWidget's injected fields. attach asks the linker for the DBHelper,
 * AppWidgetHost and Picasso bindings plus AbstractWidget's members binding. injectMembers copies
 * each resolved instance into the matching field and then passes the object to the supertype
 * binding. attach must run before injectMembers, because the bindings are null until then.
 */
package com.valvalio.insight.widgets;

import android.appwidget.AppWidgetHost;

import com.valvalio.insight.db.DBHelper;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

public final class DemoWidget$$InjectAdapter extends Binding<DemoWidget> implements MembersInjector<DemoWidget> {
  private Binding<DBHelper> helper;
  private Binding<AppWidgetHost> mAppWidgetHost;
  private Binding<Picasso> picasso;
  private Binding<AbstractWidget> supertype;

  public DemoWidget$$InjectAdapter() {
    super(null, "members/com.valvalio.insight.widgets.DemoWidget", false, DemoWidget.class);
  }

  @Override
  public void attach(Linker linker) {
    helper = (Binding<DBHelper>) linker.requestBinding("com.valvalio.insight.db.DBHelper", DemoWidget.class, getClass().getClassLoader());
    mAppWidgetHost = (Binding<AppWidgetHost>) linker.requestBinding("android.appwidget.AppWidgetHost", DemoWidget.class, getClass().getClassLoader());
    picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", DemoWidget.class, getClass().getClassLoader());
    // Requested as a members binding, so injection of AbstractWidget's own fields follows these
    // three.
    supertype = (Binding<AbstractWidget>) linker.requestBinding("members/com.valvalio.insight.widgets.AbstractWidget", DemoWidget.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void injectMembers(DemoWidget object) {
    object.helper = helper.get();
    object.mAppWidgetHost = mAppWidgetHost.get();
    object.picasso = picasso.get();
    supertype.injectMembers(object);
  }
}
