/*
 * Starts TransparentActivity for a result on behalf of a fragment, carrying the fragment class
 * name as the intent action and copying the given extras.
 */
package com.valvalio.insight.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.cocosw.framework.core.SinglePaneActivity;

public class TransparentActivity<V> extends SinglePaneActivity<V> {

    public static void startForResult(Class<? extends Fragment> fragment,
                                      Fragment targetFragment, Intent extras, int requestCode) {
        // targetFragment must be attached, since its getActivity() supplies the context; it
        // receives the result under requestCode.
        targetFragment.startActivityForResult(new Intent(targetFragment.getActivity(), TransparentActivity.class)
                .setAction(fragment.getName()).putExtras(extras), requestCode);
    }
}
