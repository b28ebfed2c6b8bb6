/*
 * Part of the stand-in for the maker's com.cocosw.framework.app: the Dagger 1 adapter of
 * CocoModule, written by hand in the form the Dagger 1.2 compiler gives (the build runs javac with
 * -proc:none). Every binding is a singleton of the graph.
 */
package com.cocosw.framework.app;

import android.app.Application;
import android.content.Context;

import com.path.android.jobqueue.JobManager;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.otto.Bus;
import com.squareup.picasso.Cache;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

public final class CocoModule$$ModuleAdapter extends ModuleAdapter<CocoModule> {
    private static final String[] INJECTS = {};
    private static final Class<?>[] STATIC_INJECTIONS = {};
    private static final Class<?>[] INCLUDES = {};

    public CocoModule$$ModuleAdapter() {
        // complete: the bindings need nothing from other modules; library: not every binding has
        // to be used by the graph.
        super(CocoModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES,
                true /*complete*/, true /*library*/);
    }

    @Override
    public void getBindings(BindingsGroup map, CocoModule module) {
        map.contributeProvidesBinding("android.app.Application", new ProvideApplicationProvidesAdapter(module));
        map.contributeProvidesBinding("android.content.Context", new ProvideContextProvidesAdapter(module));
        map.contributeProvidesBinding("com.squareup.okhttp.OkHttpClient", new ProvideOkHttpClientProvidesAdapter(module));
        map.contributeProvidesBinding("com.squareup.picasso.Cache", new ProvideCacheProvidesAdapter(module));
        map.contributeProvidesBinding("com.squareup.otto.Bus", new ProvideBusProvidesAdapter(module));
        map.contributeProvidesBinding("com.path.android.jobqueue.JobManager", new ProvideJobManagerProvidesAdapter(module));
    }

    public static final class ProvideApplicationProvidesAdapter extends ProvidesBinding<Application>
            implements Provider<Application> {
        private final CocoModule module;

        public ProvideApplicationProvidesAdapter(CocoModule module) {
            super("android.app.Application", true, "com.cocosw.framework.app.CocoModule", "provideApplication");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public Application get() {
            return module.provideApplication();
        }
    }

    public static final class ProvideContextProvidesAdapter extends ProvidesBinding<Context>
            implements Provider<Context> {
        private final CocoModule module;

        public ProvideContextProvidesAdapter(CocoModule module) {
            super("android.content.Context", true, "com.cocosw.framework.app.CocoModule", "provideContext");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public Context get() {
            return module.provideContext();
        }
    }

    public static final class ProvideOkHttpClientProvidesAdapter extends ProvidesBinding<OkHttpClient>
            implements Provider<OkHttpClient> {
        private final CocoModule module;

        public ProvideOkHttpClientProvidesAdapter(CocoModule module) {
            super("com.squareup.okhttp.OkHttpClient", true, "com.cocosw.framework.app.CocoModule", "provideOkHttpClient");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public OkHttpClient get() {
            return module.provideOkHttpClient();
        }
    }

    public static final class ProvideCacheProvidesAdapter extends ProvidesBinding<Cache>
            implements Provider<Cache> {
        private final CocoModule module;

        public ProvideCacheProvidesAdapter(CocoModule module) {
            super("com.squareup.picasso.Cache", true, "com.cocosw.framework.app.CocoModule", "provideCache");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public Cache get() {
            return module.provideCache();
        }
    }

    public static final class ProvideBusProvidesAdapter extends ProvidesBinding<Bus>
            implements Provider<Bus> {
        private final CocoModule module;

        public ProvideBusProvidesAdapter(CocoModule module) {
            super("com.squareup.otto.Bus", true, "com.cocosw.framework.app.CocoModule", "provideBus");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public Bus get() {
            return module.provideBus();
        }
    }

    public static final class ProvideJobManagerProvidesAdapter extends ProvidesBinding<JobManager>
            implements Provider<JobManager> {
        private final CocoModule module;

        public ProvideJobManagerProvidesAdapter(CocoModule module) {
            super("com.path.android.jobqueue.JobManager", true, "com.cocosw.framework.app.CocoModule", "provideJobManager");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public JobManager get() {
            return module.provideJobManager();
        }
    }
}
