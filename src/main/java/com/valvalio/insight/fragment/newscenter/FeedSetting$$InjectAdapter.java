/*
 * Supplies FeedSetting instances to the Dagger 1 object graph and injects their fields. attach
 * must run before injectMembers or get, because it resolves the DBHelper binding and the
 * ListFragment members binding that both methods read. get builds a FeedSetting with its no-arg
 * constructor and then injects it.
 */
package com.valvalio.insight.fragment.newscenter;

import com.valvalio.insight.db.DBHelper;
import com.cocosw.framework.core.ListFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

public final class FeedSetting$$InjectAdapter extends Binding<FeedSetting> implements MembersInjector<FeedSetting>, Provider<FeedSetting> {
  private Binding<DBHelper> helper;
  private Binding<ListFragment> supertype;

  public FeedSetting$$InjectAdapter() {
    // The false flag marks the binding as not a singleton, so each get call yields a new
    // FeedSetting.
    super("com.valvalio.insight.fragment.newscenter.FeedSetting", "members/com.valvalio.insight.fragment.newscenter.FeedSetting", false, FeedSetting.class);
  }

  @Override public void attach(Linker linker) {
    helper = (Binding<DBHelper>) linker.requestBinding("com.valvalio.insight.db.DBHelper", FeedSetting.class, getClass().getClassLoader());
    supertype = (Binding<ListFragment>) linker.requestBinding("members/com.cocosw.framework.core.ListFragment", FeedSetting.class, getClass().getClassLoader(), false, true);
  }

  @Override public void injectMembers(FeedSetting object) {
    object.helper = helper.get();
    // The own field is set first, then the members binding of the ListFragment base class fills
    // the inherited fields.
    supertype.injectMembers(object);
  }

  @Override public FeedSetting get() {
    FeedSetting result = new FeedSetting();
    injectMembers(result);
    return result;
  }
}
