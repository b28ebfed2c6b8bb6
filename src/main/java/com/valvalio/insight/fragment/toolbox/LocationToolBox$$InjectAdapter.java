package com.valvalio.insight.fragment.toolbox;

import com.cocosw.framework.core.ProgressFragment;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A Binding that provides and injects {@link com.valvalio.insight.fragment.toolbox.LocationToolBox} instances.
 */
public final class LocationToolBox$$InjectAdapter extends Binding<com.valvalio.insight.fragment.toolbox.LocationToolBox> implements MembersInjector<com.valvalio.insight.fragment.toolbox.LocationToolBox>, Provider<com.valvalio.insight.fragment.toolbox.LocationToolBox> {
  private Binding<Picasso> picasso;

  private Binding<ProgressFragment> supertype;

  public LocationToolBox$$InjectAdapter() {
    super("com.valvalio.insight.fragment.toolbox.LocationToolBox", "members/com.valvalio.insight.fragment.toolbox.LocationToolBox", false, com.valvalio.insight.fragment.toolbox.LocationToolBox.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    picasso = (Binding<Picasso>)linker.requestBinding("com.squareup.picasso.Picasso", com.valvalio.insight.fragment.toolbox.LocationToolBox.class, getClass().getClassLoader());
    // Requests the supertype's members binding, so fields injected in ProgressFragment are set as
    // well.
    supertype = (Binding<ProgressFragment>)linker.requestBinding("members/com.cocosw.framework.core.ProgressFragment", com.valvalio.insight.fragment.toolbox.LocationToolBox.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Returns the fully provisioned instance satisfying this binding.
   */
  @Override
  public com.valvalio.insight.fragment.toolbox.LocationToolBox get() {
    // Builds with the no-arg constructor, then fills fields, so the returned instance is fully
    // injected.
    com.valvalio.insight.fragment.toolbox.LocationToolBox result = new com.valvalio.insight.fragment.toolbox.LocationToolBox();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@link javax.inject.Inject} annotated fields in the given instance,
   * satisfying its dependencies.
   */
  @Override
  public void injectMembers(com.valvalio.insight.fragment.toolbox.LocationToolBox object) {
    // Sets this class's own field first, then hands the object to the ProgressFragment binding.
    object.picasso = picasso.get();
    supertype.injectMembers(object);
  }

}
