package com.valvalio.insight.fragment;

import com.cocosw.framework.core.AdapterViewFragment;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * Dagger binding that provides WallpaperSetting and fills its injected Picasso field.
 */
public final class WallpaperSetting$$InjectAdapter extends Binding<WallpaperSetting>
    implements MembersInjector<WallpaperSetting>, Provider<WallpaperSetting> {
  private Binding<Picasso> picasso;
  private Binding<AdapterViewFragment> supertype;

  public WallpaperSetting$$InjectAdapter() {
    super("com.valvalio.insight.fragment.WallpaperSetting", "members/com.valvalio.insight.fragment.WallpaperSetting", false, WallpaperSetting.class);
  }

  /**
   * Used internally link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Resolves the Picasso binding by its type key.
    picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", WallpaperSetting.class, getClass().getClassLoader());
    // Members of the framework superclass are injected through their own binding.
    supertype = (Binding<AdapterViewFragment>) linker.requestBinding("members/com.cocosw.framework.core.AdapterViewFragment", WallpaperSetting.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Returns the fully-provisioned instance satisfying the contract for
   * {@code Provider<T>}.
   */
  @Override public WallpaperSetting get() {
    // New instance with all injected members filled in.
    WallpaperSetting result = new WallpaperSetting();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the
   * given instance.
   */
  @Override public void injectMembers(WallpaperSetting object) {
    // The subclass field is set first, then the superclass members.
    object.picasso = picasso.get();
    supertype.injectMembers(object);
  }
}
