/* Stand-in for the sticky-header library's sectioned adapters: their shared position mapping. */
package dev.dworks.libs.astickyheader;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Wraps a base adapter and inserts one header row before the base item at each section's first
 * position. Rows of the wrapper ("sectioned positions") map to base positions and back. In a grid
 * ({@link #getColumns()} above 1) each header starts a new row and the rest of its row is filled
 * with empty cells.
 */
abstract class SectionAdapterBase extends BaseAdapter {

    private static final int FILLER = Integer.MIN_VALUE;

    protected final Context mContext;

    protected final BaseAdapter mBaseAdapter;

    private final int mSectionResourceId;

    private final int mTextResourceId;

    private final LayoutInflater mLayoutInflater;

    private int[] mFirstPositions = new int[0];

    private CharSequence[] mTitles = new CharSequence[0];

    /** Per sectioned position: a base position, -1 - section index for a header, or FILLER. */
    private int[] mSlots;

    private int mSlotsColumns;

    SectionAdapterBase(Context context, BaseAdapter baseAdapter, int sectionResourceId, int textResourceId) {
        mContext = context;
        mBaseAdapter = baseAdapter;
        mSectionResourceId = sectionResourceId;
        mTextResourceId = textResourceId;
        mLayoutInflater = LayoutInflater.from(context);
        mBaseAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                mSlots = null;
                SectionAdapterBase.super.notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                mSlots = null;
                notifyDataSetInvalidated();
            }
        });
    }

    /** A section: the base position of its first item and its title (each adapter's Section). */
    static class BaseSection {
        final int firstPosition;
        final CharSequence title;

        BaseSection(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

    /** Sections in any order. */
    void applySections(BaseSection[] sections) {
        final BaseSection[] sorted = sections.clone();
        Arrays.sort(sorted, new java.util.Comparator<BaseSection>() {
            @Override
            public int compare(BaseSection a, BaseSection b) {
                return a.firstPosition < b.firstPosition ? -1 : (a.firstPosition == b.firstPosition ? 0 : 1);
            }
        });
        mFirstPositions = new int[sorted.length];
        mTitles = new CharSequence[sorted.length];
        for (int i = 0; i < sorted.length; i++) {
            mFirstPositions[i] = sorted[i].firstPosition;
            mTitles[i] = sorted[i].title;
        }
        notifyDataSetChanged();
    }

    /** Cells per row; 1 for a list. */
    int getColumns() {
        return 1;
    }

    /** Whether header rows take clicks. */
    boolean isHeaderEnabled() {
        return false;
    }

    /** Wraps a header view before it is shown; a grid makes it span the row. */
    View wrapHeader(View header, ViewGroup parent) {
        return header;
    }

    private int[] slots() {
        int columns = Math.max(1, getColumns());
        if (mSlots != null && mSlotsColumns == columns) {
            return mSlots;
        }
        int count = mBaseAdapter.getCount();
        List<Integer> list = new ArrayList<Integer>(count + mFirstPositions.length);
        int section = 0;
        for (int i = 0; i <= count; i++) {
            while (section < mFirstPositions.length
                    && (mFirstPositions[section] == i || (i == count && mFirstPositions[section] > count))) {
                while (list.size() % columns != 0) {
                    list.add(FILLER);
                }
                list.add(-1 - section);
                while (list.size() % columns != 0) {
                    list.add(FILLER);
                }
                section++;
            }
            if (i < count) {
                list.add(i);
            }
        }
        int[] slots = new int[list.size()];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = list.get(i);
        }
        mSlots = slots;
        mSlotsColumns = columns;
        return slots;
    }

    public boolean isSectionHeaderPosition(int position) {
        int[] slots = slots();
        return position >= 0 && position < slots.length && slots[position] < 0 && slots[position] != FILLER;
    }

    private boolean isFiller(int position) {
        return slots()[position] == FILLER;
    }

    public int positionToSectionedPosition(int position) {
        int[] slots = slots();
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == position) {
                return i;
            }
        }
        return ListView.INVALID_POSITION;
    }

    public int sectionedPositionToPosition(int sectionedPosition) {
        int[] slots = slots();
        if (sectionedPosition < 0 || sectionedPosition >= slots.length || slots[sectionedPosition] < 0) {
            return ListView.INVALID_POSITION;
        }
        return slots[sectionedPosition];
    }

    @Override
    public void notifyDataSetChanged() {
        mSlots = null;
        mBaseAdapter.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return slots().length;
    }

    @Override
    public Object getItem(int position) {
        if (isSectionHeaderPosition(position)) {
            return mTitles[-1 - slots()[position]];
        }
        if (isFiller(position)) {
            return null;
        }
        return mBaseAdapter.getItem(slots()[position]);
    }

    @Override
    public long getItemId(int position) {
        if (isSectionHeaderPosition(position) || isFiller(position)) {
            return Integer.MAX_VALUE - position;
        }
        return mBaseAdapter.getItemId(slots()[position]);
    }

    @Override
    public int getViewTypeCount() {
        return mBaseAdapter.getViewTypeCount() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (isSectionHeaderPosition(position)) {
            return mBaseAdapter.getViewTypeCount();
        }
        if (isFiller(position)) {
            return mBaseAdapter.getViewTypeCount() + 1;
        }
        return mBaseAdapter.getItemViewType(slots()[position]);
    }

    @Override
    public boolean hasStableIds() {
        return mBaseAdapter.hasStableIds();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        if (isSectionHeaderPosition(position)) {
            return isHeaderEnabled();
        }
        if (isFiller(position)) {
            return false;
        }
        return mBaseAdapter.isEnabled(slots()[position]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isSectionHeaderPosition(position)) {
            View view = convertView;
            if (view == null) {
                view = wrapHeader(mLayoutInflater.inflate(mSectionResourceId, parent, false), parent);
            }
            TextView text = (TextView) view.findViewById(mTextResourceId);
            text.setText(mTitles[-1 - slots()[position]]);
            return view;
        }
        if (isFiller(position)) {
            return convertView != null ? convertView : new View(mContext);
        }
        return mBaseAdapter.getView(slots()[position], convertView, parent);
    }
}
