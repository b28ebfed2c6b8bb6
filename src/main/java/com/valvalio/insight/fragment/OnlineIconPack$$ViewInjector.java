/*
 * Binds the icon pack fragment's empty-state frame and list progress bar from a view source into
 * its fields, and nulls them both again in reset.
 */
package com.valvalio.insight.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.valvalio.insight.R;

public class OnlineIconPack$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.valvalio.insight.fragment.OnlineIconPack target, Object source) {
        View view;
        // findRequiredView fails on a missing id; the field name is passed for the error message.
        view = finder.findRequiredView(source, R.id.empty, "field 'mEmpty'");
        target.mEmpty = (FrameLayout) view;
        view = finder.findRequiredView(source, R.id.listprogressBar, "field 'mProgressBar'");
        target.mProgressBar = (ProgressBar) view;
        
    }

    public static void reset(com.valvalio.insight.fragment.OnlineIconPack target) {
        target.mEmpty = null;
        target.mProgressBar = null;
        
    }
}
