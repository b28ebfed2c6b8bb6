/*
 * Dagger binding that builds AppList objects and injects their members. attach asks the linker for
 * the DBHelper binding and for the members binding of AdapterViewFragment. get constructs an
 * AppList and passes it to injectMembers, which sets helper and then lets the superclass binding
 * inject the inherited members.
 */
package com.valvalio.insight.fragment;

import com.valvalio.insight.db.DBHelper;
import com.cocosw.framework.core.AdapterViewFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

public final class AppList$$InjectAdapter extends Binding<AppList> implements MembersInjector<AppList>, Provider<AppList> {
    private Binding<DBHelper> helper;
    private Binding<AdapterViewFragment> supertype;

    public AppList$$InjectAdapter() {
        super("com.valvalio.insight.fragment.AppList", "members/com.valvalio.insight.fragment.AppList", false, AppList.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // attach must run before get or injectMembers, because both of them dereference these
        // bindings.
        helper = (Binding<DBHelper>) linker.requestBinding("com.valvalio.insight.db.DBHelper", AppList.class, getClass().getClassLoader());
        supertype = (Binding<AdapterViewFragment>) linker.requestBinding("members/com.cocosw.framework.core.AdapterViewFragment", AppList.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public AppList get() {
        AppList result = new AppList();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(AppList object) {
        object.helper = helper.get();
        supertype.injectMembers(object);
    }

}
