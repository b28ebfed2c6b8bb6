/*
 * Abstract base fragment that casts its host activity to reach the support action bar and the Main
 * activity; a host of another type makes the cast throw ClassCastException.
 */
package com.valvalio.insight.core;

import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import com.valvalio.insight.activity.Main;
import com.cocosw.framework.core.BaseFragment;

public abstract class InsightFragment<T> extends BaseFragment<T> {
    public InsightFragment() {
        super();
    }

    @Override
    public ActionBar getActionBar() {
        return ((ActionBarActivity) getActivity()).getSupportActionBar();
    }

    public Main getMain() {
        return (Main) getActivity();
    }
}
