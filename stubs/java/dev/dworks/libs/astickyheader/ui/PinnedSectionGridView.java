/* Stand-in for the sticky-header library's PinnedSectionGridView: a GridView whose section headers scroll as normal rows. */
package dev.dworks.libs.astickyheader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView for a SimpleSectionedGridAdapter. Headers are not pinned here: they scroll with the
 * rows, so there is no pinned header and no shadow under it.
 */
public class PinnedSectionGridView extends GridView {

    public PinnedSectionGridView(Context context) {
        super(context);
    }

    public PinnedSectionGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The shadow belongs to a pinned header, which this grid does not draw. */
    public void setShadowVisible(boolean visible) {
    }
}
