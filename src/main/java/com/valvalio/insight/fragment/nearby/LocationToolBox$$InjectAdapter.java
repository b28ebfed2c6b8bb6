/*
 * Dagger binding that builds a LocationToolBox and fills its injected fields. attach() asks the
 * Linker for the Picasso binding and for the ProgressFragment members binding. get() constructs
 * the fragment and passes it to injectMembers(). injectMembers() sets picasso and then lets the
 * superclass binding inject the inherited fields. attach() must run before get() or
 * injectMembers(), because both bindings stay null until it does.
 */
package com.valvalio.insight.fragment.nearby;

import com.cocosw.framework.core.ProgressFragment;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

public final class LocationToolBox$$InjectAdapter extends Binding<LocationToolBox>
        implements MembersInjector<LocationToolBox>, Provider<LocationToolBox> {
    private Binding<Picasso> picasso;
    /**
     * Injects only the members ProgressFragment declares, so each level of the class hierarchy
     * fills its own fields.
     */
    private Binding<ProgressFragment> supertype;

    public LocationToolBox$$InjectAdapter() {
        super("com.valvalio.insight.fragment.nearby.LocationToolBox",
                "members/com.valvalio.insight.fragment.nearby.LocationToolBox", false,
                LocationToolBox.class);
    }

    @Override
    public void attach(Linker linker) {
        picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso",
                LocationToolBox.class, getClass().getClassLoader());
        supertype = (Binding<ProgressFragment>) linker.requestBinding(
                "members/com.cocosw.framework.core.ProgressFragment", LocationToolBox.class,
                getClass().getClassLoader(), false, true);
    }

    @Override
    public LocationToolBox get() {
        LocationToolBox result = new LocationToolBox();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(LocationToolBox object) {
        object.picasso = picasso.get();
        // The subclass field is set first, and then the inherited fields are delegated upward. A
        // new @Inject field in LocationToolBox needs its own binding here.
        supertype.injectMembers(object);
    }

}
