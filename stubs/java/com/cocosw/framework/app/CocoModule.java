/*
 * Part of the stand-in for the maker's com.cocosw.framework.app: the Dagger 1 module that CocoApp
 * adds to the app's own module. It provides the platform objects that the app's module and the
 * injected classes ask for but do not provide themselves. Its bindings are listed in
 * CocoModule$$ModuleAdapter (annotation processing is off in this build).
 */
package com.cocosw.framework.app;

import android.app.Application;
import android.content.Context;

import com.path.android.jobqueue.JobManager;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.otto.Bus;
import com.squareup.picasso.Cache;
import com.squareup.picasso.LruCache;

import java.util.concurrent.TimeUnit;

final class CocoModule {

    private final CocoApp app;

    CocoModule(CocoApp app) {
        this.app = app;
    }

    Application provideApplication() {
        return app;
    }

    Context provideContext() {
        return app;
    }

    OkHttpClient provideOkHttpClient() {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        client.setReadTimeout(20, TimeUnit.SECONDS);
        return client;
    }

    /**
     * Picasso's memory cache, sized from the device's memory class.
     */
    Cache provideCache() {
        return new LruCache(app);
    }

    Bus provideBus() {
        return CocoBus.getInstance();
    }

    JobManager provideJobManager() {
        return new JobManager(app);
    }
}
