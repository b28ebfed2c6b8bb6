/* Stand-in for the sticky-header library's SimpleSectionedGridAdapter: a grid adapter with section headers spanning a row. */
package dev.dworks.libs.astickyheader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

/**
 * Wraps a base adapter for a GridView: each section's header starts a new row, spans the grid's
 * width and the rest of its row is left empty. The header layout is sectionResourceId with the
 * title in the TextView headerTextViewResId; headerLayoutResId names the header's body in that
 * layout (the whole layout spans the row here).
 */
public class SimpleSectionedGridAdapter extends SectionAdapterBase {

    public static class Section extends SectionAdapterBase.BaseSection {
        public Section(int firstPosition, CharSequence title) {
            super(firstPosition, title);
        }
    }

    private GridView mGridView;

    public SimpleSectionedGridAdapter(Context context, BaseAdapter baseAdapter, int sectionResourceId,
                                      int headerLayoutResId, int headerTextViewResId) {
        // headerLayoutResId is never stored or read. The library looks that view up in each
        // header, but here wrapHeader makes the whole inflated layout span the row.
        super(context, baseAdapter, sectionResourceId, headerTextViewResId);
    }

    /** The grid whose column count and width lay the headers out. */
    public void setGridView(GridView gridView) {
        mGridView = gridView;
    }

    public void setSections(Section[] sections) {
        applySections(sections);
    }

    @Override
    int getColumns() {
        return mGridView == null ? 1 : mGridView.getNumColumns();
    }

    @Override
    View wrapHeader(View header, ViewGroup parent) {
        FrameLayout frame = new FullWidthFrame(mContext);
        frame.addView(header);
        return frame;
    }

    /** Measures itself at the grid's inner width, so the grid lays it out across the row. */
    private class FullWidthFrame extends FrameLayout {
        FullWidthFrame(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (mGridView != null) {
                int width = mGridView.getWidth() - mGridView.getPaddingLeft() - mGridView.getPaddingRight();
                if (width > 0) {
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                }
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
