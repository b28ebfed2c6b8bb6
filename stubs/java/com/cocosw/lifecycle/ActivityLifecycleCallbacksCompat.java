/*
 * Stand-in for the maker's com.cocosw.lifecycle.ActivityLifecycleCallbacksCompat: the activity
 * lifecycle callbacks that CocoApp.registerActivityLifecycle hands on to the platform.
 */
package com.cocosw.lifecycle;

import android.app.Activity;
import android.os.Bundle;

public interface ActivityLifecycleCallbacksCompat {

    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onActivityDestroyed(Activity activity);
}
