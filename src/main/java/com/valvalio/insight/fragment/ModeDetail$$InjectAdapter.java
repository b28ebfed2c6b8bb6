/*
 * Builds and fills a ModeDetail for Dagger. attach asks the linker for the Picasso and DBHelper
 * bindings and for BaseFragment's members binding, so it must run before get or injectMembers. get
 * creates a fragment and passes it to injectMembers, which sets picasso and helper and then lets
 * the BaseFragment binding fill the inherited fields.
 */
package com.valvalio.insight.fragment;

import com.valvalio.insight.db.DBHelper;
import com.cocosw.framework.core.BaseFragment;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

public final class ModeDetail$$InjectAdapter extends Binding<ModeDetail> implements MembersInjector<ModeDetail>, Provider<ModeDetail> {
    private Binding<Picasso> picasso;
    private Binding<DBHelper> helper;
    private Binding<BaseFragment> supertype;

    public ModeDetail$$InjectAdapter() {
        // The first key lets this binding provide ModeDetail instances and the second lets it
        // inject an existing one; false marks it as not a singleton.
        super("com.valvalio.insight.fragment.ModeDetail", "members/com.valvalio.insight.fragment.ModeDetail", false, ModeDetail.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", ModeDetail.class, getClass().getClassLoader());
        helper = (Binding<DBHelper>) linker.requestBinding("com.valvalio.insight.db.DBHelper", ModeDetail.class, getClass().getClassLoader());
        supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.cocosw.framework.core.BaseFragment", ModeDetail.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public ModeDetail get() {
        ModeDetail result = new ModeDetail();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(ModeDetail object) {
        object.picasso = picasso.get();
        object.helper = helper.get();
        supertype.injectMembers(object);
    }

}
