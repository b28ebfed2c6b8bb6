/*
 * Supplies Dagger with LocationSetting instances and fills their injected fields. attach must run
 * before get or injectMembers, because it resolves the DBHelper binding and the BaseFragment
 * members binding that both methods use. get builds the fragment with its no-argument constructor
 * and then injects it. injectMembers sets helper and then passes the object to the superclass
 * members binding.
 */
package com.valvalio.insight.fragment;

import com.valvalio.insight.db.DBHelper;
import com.cocosw.framework.core.BaseFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

public final class LocationSetting$$InjectAdapter extends Binding<LocationSetting>
    implements MembersInjector<LocationSetting>, Provider<LocationSetting>
{
    private Binding<DBHelper> helper;
    private Binding<BaseFragment> supertype;

    public LocationSetting$$InjectAdapter()
    {
        // Registers the binding under both the plain class key and the "members/" key, so one
        // adapter serves requests for new instances and requests to inject existing ones.
        super("com.valvalio.insight.fragment.LocationSetting",
            "members/com.valvalio.insight.fragment.LocationSetting", false,
            com.valvalio.insight.fragment.LocationSetting.class);
    }


    @Override
    public void attach(Linker linker)
    {
        helper =
            (Binding<DBHelper>) linker.requestBinding("com.valvalio.insight.db.DBHelper",
                com.valvalio.insight.fragment.LocationSetting.class, getClass().getClassLoader());
        supertype =
            (Binding<BaseFragment>) linker.requestBinding(
                "members/com.cocosw.framework.core.BaseFragment",
                com.valvalio.insight.fragment.LocationSetting.class, getClass().getClassLoader(),
                false, true);
    }


    @Override
    public LocationSetting get()
    {
        com.valvalio.insight.fragment.LocationSetting result =
            new com.valvalio.insight.fragment.LocationSetting();
        injectMembers(result);
        return result;
    }


    @Override
    public void injectMembers(LocationSetting object)
    {
        // The own field is set first; the superclass binding then fills the fields declared by
        // BaseFragment.
        object.helper = helper.get();
        supertype.injectMembers(object);
    }
}
