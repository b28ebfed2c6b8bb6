/*
 * A Dagger binding that fills FavouriteDao's injected members. attach asks the linker for the
 * DBHelper binding and for the members binding of BaseDao. injectMembers then assigns the helper
 * and runs the supertype's member injection. attach has to run before injectMembers, because both
 * binding fields stay null until then.
 */
package com.valvalio.insight.db.dao;

import com.valvalio.insight.db.DBHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

/**
 * A {@code Binding<InjectedClass>} implementation which satisfies the Dagger contract.
 */
public final class FavouriteDao$$InjectAdapter extends Binding<FavouriteDao> implements MembersInjector<FavouriteDao> {
   private  Binding<DBHelper> helper;
  private  Binding<BaseDao> supertype;

  public FavouriteDao$$InjectAdapter() {
    // The provides key is null and only the members key is given, so this binding injects fields
    // into an existing FavouriteDao rather than constructing one.
    super(null, "members/com.valvalio.insight.db.dao.FavouriteDao", false, FavouriteDao.class);
  }

  @Override public void attach(Linker linker) {
    helper = (Binding<DBHelper>)linker.requestBinding("com.valvalio.insight.db.DBHelper", FavouriteDao.class, getClass().getClassLoader());
    supertype = (Binding<BaseDao>)linker.requestBinding("members/com.valvalio.insight.db.dao.BaseDao", FavouriteDao.class, getClass().getClassLoader(), false, true);
  }

  @Override public void injectMembers(FavouriteDao object) {
    object.helper = helper.get();
    // Runs after the helper assignment so that BaseDao's own members are injected into the same
    // object.
    supertype.injectMembers(object);
  }
}
