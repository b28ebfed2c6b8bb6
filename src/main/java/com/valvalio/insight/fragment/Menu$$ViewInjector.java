/*
 * Binds the menu's three text views from a located view into the fragment's fields, and clears
 * them again. inject finds each view as required and casts it to TextView, and reset nulls the
 * same three fields.
 */
package com.valvalio.insight.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvalio.insight.R;

public class Menu$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.valvalio.insight.fragment.Menu target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.setting, "field 'mSetting'");
        target.mSetting = (TextView) view;
        view = finder.findRequiredView(source, R.id.share, "field 'mShare'");
        target.mShare = (TextView) view;
        view = finder.findRequiredView(source, R.id.about, "field 'mAbout'");
        target.mAbout = (TextView) view;
    }

    /**
     * Counterpart to inject that clears exactly the fields inject assigned, so the fragment keeps
     * no view references afterwards.
     */
    public static void reset(com.valvalio.insight.fragment.Menu target) {
        target.mSetting = null;
        target.mShare = null;
        target.mAbout = null;
    }
}
