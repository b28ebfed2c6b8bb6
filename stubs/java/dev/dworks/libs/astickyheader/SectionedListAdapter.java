/* Stand-in for the sticky-header library's SectionedListAdapter: a list adapter with section header rows. */
package dev.dworks.libs.astickyheader;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * Wraps a base adapter and shows a header row (layout sectionResourceId, title in the TextView
 * textResourceId) before each section's first item.
 */
public class SectionedListAdapter extends SectionAdapterBase {

    public static class Section extends SectionAdapterBase.BaseSection {
        public Section(int firstPosition, CharSequence title) {
            super(firstPosition, title);
        }
    }

    public SectionedListAdapter(Context context, int sectionResourceId, int textResourceId, BaseAdapter baseAdapter) {
        super(context, baseAdapter, sectionResourceId, textResourceId);
    }

    public void setSections(Section[] sections) {
        applySections(sections);
    }
}
