/*
 * Stand-in for the maker's com.cocosw.lifecycle.ActivityLifecycleCallbacksAdapter: an
 * ActivityLifecycleCallbacksCompat whose methods do nothing, to override only the ones needed.
 */
package com.cocosw.lifecycle;

import android.app.Activity;
import android.os.Bundle;

public class ActivityLifecycleCallbacksAdapter implements ActivityLifecycleCallbacksCompat {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
