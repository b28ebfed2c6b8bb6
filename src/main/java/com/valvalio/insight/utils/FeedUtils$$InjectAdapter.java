/*
 * Binds DBHelper into the package-private helper field of FeedUtils. attach resolves the binding
 * from the linker by its class-name key, and injectMembers sets helper from it, so attach must
 * come first.
 */
package com.valvalio.insight.utils;

import com.valvalio.insight.db.DBHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

public final class FeedUtils$$InjectAdapter extends Binding<FeedUtils>
        implements MembersInjector<FeedUtils> {
    private Binding<DBHelper> helper;

    public FeedUtils$$InjectAdapter() {
        super(null, "members/com.valvalio.insight.utils.FeedUtils", false,
                FeedUtils.class);
    }

    @Override
    public void attach(Linker linker) {
        helper = (Binding<DBHelper>) linker.requestBinding(
                "com.valvalio.insight.db.DBHelper", FeedUtils.class,
                getClass().getClassLoader());
    }

    @Override
    public void injectMembers(FeedUtils object) {
        object.helper = helper.get();
    }

}
