/*
 * Stand-in for the maker's application base com.cocosw.framework.app.CocoApp. At start it plants
 * the Timber trees, runs the app's configuration, builds the Dagger 1 graph from the app's module
 * plus CocoModule (the platform objects the app's module leaves open) and injects the application.
 */
package com.cocosw.framework.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.cocosw.lifecycle.ActivityLifecycleCallbacksCompat;

import dagger.ObjectGraph;
import timber.log.Timber;

public abstract class CocoApp extends Application {

    private static CocoApp instance;

    public CocoApp() {
    }

    /**
     * Builds the application on top of an existing context.
     */
    public CocoApp(Context context) {
        attachBaseContext(context);
    }

    public static CocoApp getApp() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The forest is static, so a new application in the same process starts from no trees.
        Timber.uprootAll();
        Timber.plant(new Timber.DebugTree());
        Timber.Tree crash = getCrashTree();
        if (crash != null) {
            Timber.plant(crash);
        }
        Runnable config = config();
        if (config != null) {
            config.run();
        }
        ObjectGraph graph = ObjectGraph.create(getAppModule(), new CocoModule(this));
        Injector.setGraph(graph);
        graph.inject(this);
    }

    /**
     * The app's Dagger module; CocoModule is added next to it.
     */
    protected abstract Object getAppModule();

    /**
     * A tree that receives the log next to the debug tree, or null for none.
     */
    protected abstract Timber.Tree getCrashTree();

    /**
     * Configuration run at start, before the object graph is built; null for none.
     */
    protected Runnable config() {
        return null;
    }

    public void registerActivityLifecycle(final ActivityLifecycleCallbacksCompat callback) {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                callback.onActivityCreated(activity, savedInstanceState);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                callback.onActivityStarted(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                callback.onActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                callback.onActivityPaused(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                callback.onActivityStopped(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                callback.onActivitySaveInstanceState(activity, outState);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                callback.onActivityDestroyed(activity);
            }
        });
    }
}
