/*
 * Supplies Welcome instances to Dagger and fills their injected fields. attach must run first: it
 * asks the linker for the DBHelper and Picasso bindings and for the members binding of Base, and
 * the other methods read those fields, which stay null until then. get builds a new Welcome and
 * passes it through injectMembers, which sets both fields and then lets the Base binding inject
 * the inherited members.
 */
package com.valvalio.insight.activity;

import com.valvalio.insight.db.DBHelper;
import com.cocosw.framework.core.Base;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

public final class Welcome$$InjectAdapter extends Binding<Welcome>
        implements MembersInjector<Welcome>, Provider<Welcome> {
    private Binding<DBHelper> helper;
    private Binding<Picasso> picasso;
    private Binding<Base> supertype;

    public Welcome$$InjectAdapter() {
        // Registers both the provide key and the members key for Welcome, unscoped, so each get
        // call builds a new instance.
        super("com.valvalio.insight.activity.Welcome", "members/com.valvalio.insight.activity.Welcome", false, Welcome.class);
    }

    @Override
    public void attach(Linker linker) {
        this.helper = (Binding<DBHelper>) linker.requestBinding("com.valvalio.insight.db.DBHelper", Welcome.class, getClass().getClassLoader());
        this.picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", Welcome.class, getClass().getClassLoader());
        this.supertype = (Binding<Base>) linker.requestBinding("members/com.cocosw.framework.core.Base", Welcome.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public Welcome get() {
        Welcome result = new Welcome();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(Welcome object) {
        object.helper = helper.get();
        object.picasso = picasso.get();
        supertype.injectMembers(object);
    }

}
