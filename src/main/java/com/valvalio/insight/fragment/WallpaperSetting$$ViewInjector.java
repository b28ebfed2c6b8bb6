/*
 * Binds four views of a WallpaperSetting to its fields: inject looks each one up by id in the
 * given source and casts it to the field's type, and reset sets the same fields back to null.
 */
package com.valvalio.insight.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.valvalio.insight.R;
import com.valvalio.insight.view.HomeBar;
import com.valvalio.insight.view.HorizontalListView;
import com.cocosw.accessory.views.complex.CocoPager;

public class WallpaperSetting$$ViewInjector {
    /**
     * Each lookup is required, so a missing id fails, and the message names the field that could
     * not be bound.
     */
    public static void inject(ButterKnife.Finder finder, final WallpaperSetting target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.wallpreview, "field 'mWallpreview'");
        target.mWallpreview = (CocoPager) view;

        view = finder.findRequiredView(source, R.id.list, "field 'mGalley'");
        target.mGalley = (HorizontalListView) view;

        view = finder.findRequiredView(source, R.id.panel, "field 'mPanel'");
        target.mPanel = (LinearLayout) view;

        view = finder.findRequiredView(source, R.id.homebar, "field 'mHomebar'");
        target.mHomebar = (HomeBar) view;
    }

    /**
     * After this runs, code that reads these fields must check them for null.
     */
    public static void reset(WallpaperSetting target) {
        target.mWallpreview = null;
        target.mGalley = null;
        target.mPanel = null;
        target.mHomebar = null;
    }
}
