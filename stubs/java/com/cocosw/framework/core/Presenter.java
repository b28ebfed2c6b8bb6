/*
 * Stand-in for the maker's com.cocosw.framework.core.Presenter: opens a fragment screen (a
 * SinglePaneActivity showing the target fragment class) from a fragment.
 */
package com.cocosw.framework.core;

import android.content.Intent;
import android.support.v4.app.Fragment;

public class Presenter {

    private final Fragment from;
    private Class<? extends Fragment> target;
    private Intent extra;

    public Presenter(Fragment from) {
        this.from = from;
    }

    public Presenter target(Class<? extends Fragment> target) {
        this.target = target;
        return this;
    }

    /**
     * The extras of intent become the target fragment's arguments.
     */
    public Presenter extra(Intent intent) {
        this.extra = intent;
        return this;
    }

    public void open() {
        from.startActivity(SinglePaneActivity.intent(from.getActivity(), target, extra));
    }

    /**
     * The result comes back to the opening fragment's onActivityResult with requestCode.
     */
    public void openForResult(int requestCode) {
        from.startActivityForResult(SinglePaneActivity.intent(from.getActivity(), target, extra), requestCode);
    }
}
