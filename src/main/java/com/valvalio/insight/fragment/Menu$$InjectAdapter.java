package com.valvalio.insight.fragment;

import com.valvalio.insight.db.DBHelper;
import com.cocosw.framework.core.ListFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A injection Adapter for {@link Menu}.
 *
 * @generated
 */
@SuppressWarnings("ALL")
public final class Menu$$InjectAdapter extends Binding<Menu> implements MembersInjector<Menu>, Provider<Menu> {
    private Binding<DBHelper> helper;
    private Binding<ListFragment> supertype;

    public Menu$$InjectAdapter() {
        super("com.valvalio.insight.fragment.Menu", "members/com.valvalio.insight.fragment.Menu", false, Menu.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    public void attach(Linker linker) {
        helper = (Binding<DBHelper>) linker.requestBinding("com.valvalio.insight.db.DBHelper", Menu.class, getClass().getClassLoader());
        supertype = (Binding<ListFragment>) linker.requestBinding(
                "members/com.cocosw.framework.core.ListFragment", Menu.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Returns the fully injected instance.
     */
    @Override
    public Menu get() {
        Menu result = new Menu();
        injectMembers(result);
        return result;
    }

    /**
     * Injects dependencies into the fields and methods on {@code object}.
     */
    @Override
    public void injectMembers(Menu object) {
        object.helper = helper.get();
        supertype.injectMembers(object);
    }

}
