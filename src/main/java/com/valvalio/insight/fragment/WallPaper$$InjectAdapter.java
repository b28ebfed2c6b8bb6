/*
 * Wires the fragment's three injected fields into a Dagger 1 object graph. attach must run before
 * get or injectMembers, because it fetches from the Linker the bindings those two methods read.
 * injectMembers fills helper, picasso and provider, then passes the same object to the
 * superclass's members binding so InsightFragment's own fields are filled too.
 */
package com.valvalio.insight.fragment;

import com.valvalio.insight.core.InsightFragment;
import com.valvalio.insight.db.DBHelper;
import com.valvalio.insight.module.ProviderFactory;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A <a href="http://google.github.io/dagger">Dagger</a> injection binding for {@link com.valvalio.insight.fragment.WallPaper}.
 */
public final class WallPaper$$InjectAdapter extends Binding<WallPaper> implements MembersInjector<WallPaper>, Provider<WallPaper> {
    private Binding<DBHelper> helper;
    private Binding<Picasso> picasso;
    private Binding<ProviderFactory> provider;
    private Binding<InsightFragment> supertype;

    public WallPaper$$InjectAdapter() {
        // Registered under both a provision key and a members key, and as NOT_SINGLETON, so the
        // graph keeps no shared instance and each get() call builds a new fragment.
        super("com.valvalio.insight.fragment.WallPaper", "members/com.valvalio.insight.fragment.WallPaper", NOT_SINGLETON, WallPaper.class);
    }

    @Override
    public void attach(Linker linker) {
        helper = (Binding<DBHelper>) linker.requestBinding("com.valvalio.insight.db.DBHelper", WallPaper.class, getClass().getClassLoader());
        picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", WallPaper.class, getClass().getClassLoader());
        provider = (Binding<ProviderFactory>) linker.requestBinding("com.valvalio.insight.module.ProviderFactory", WallPaper.class, getClass().getClassLoader());
        // The members/ key asks for the binding that injects InsightFragment's fields on an
        // existing object, not one that provides an InsightFragment.
        supertype = (Binding<InsightFragment>) linker.requestBinding("members/com.valvalio.insight.core.InsightFragment", WallPaper.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public WallPaper get() {
        WallPaper result = new WallPaper();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(WallPaper object) {
        object.helper = helper.get();
        object.picasso = picasso.get();
        object.provider = provider.get();
        // The superclass fields are filled after this class's own three fields.
        supertype.injectMembers(object);
    }
}
