/*
 * Stand-in for the maker's com.cocosw.framework.core.ProgressFragment: a BaseFragment whose
 * content (layoutId()) stays hidden behind a spinner until it is shown, at the latest when the
 * load has finished.
 */
package com.cocosw.framework.core;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public abstract class ProgressFragment<T> extends BaseFragment<T> {

    private View content;
    private ProgressBar progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        content = super.onCreateView(inflater, root, savedInstanceState);
        if (content != null) {
            content.setVisibility(View.GONE);
            root.addView(content);
        }
        progress = new ProgressBar(inflater.getContext());
        root.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    /**
     * Shows the content (and hides the spinner), or the reverse.
     */
    public void setContentShown(boolean shown) {
        if (content != null) {
            content.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
        if (progress != null) {
            progress.setVisibility(shown ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onLoadFinished(Loader<T> loader, T data) {
        setContentShown(true);
        super.onLoadFinished(loader, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        content = null;
        progress = null;
    }
}
