/*
 * Stand-in for the maker's com.cocosw.framework.core.SinglePaneActivity: an activity showing one
 * support fragment, whose class name is the intent's action; the intent's extras become the
 * fragment's arguments. Back goes to the fragment first when it is a BaseFragment.
 */
package com.cocosw.framework.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class SinglePaneActivity<V> extends Base<V> {

    public static void start(Class<? extends Fragment> fragment, Activity activity) {
        start(fragment, activity, null);
    }

    public static void start(Class<? extends Fragment> fragment, Activity activity, Intent extras) {
        activity.startActivity(intent(activity, fragment, extras));
    }

    public static void startForResult(Class<? extends Fragment> fragment, Fragment target, int requestCode) {
        startForResult(fragment, target, null, requestCode);
    }

    /**
     * The result comes back to target's onActivityResult with requestCode.
     */
    public static void startForResult(Class<? extends Fragment> fragment, Fragment target, Intent extras,
                                      int requestCode) {
        target.startActivityForResult(intent(target.getActivity(), fragment, extras), requestCode);
    }

    static Intent intent(Activity activity, Class<?> fragment, Intent extras) {
        Intent intent = new Intent(activity, SinglePaneActivity.class).setAction(fragment.getName());
        if (extras != null && extras.getExtras() != null) {
            intent.putExtras(extras.getExtras());
        }
        return intent;
    }

    /**
     * No layout: the fragment goes into the window's content view.
     */
    @Override
    public int layoutId() {
        return 0;
    }

    @Override
    protected void init(Bundle savedInstanceState) throws Exception {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, getIntent().getAction(), getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment instanceof BaseFragment && ((BaseFragment<?>) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
