/* Stand-in for the sticky-header library's SimpleSectionedListAdapter: a list adapter with clickable section header rows. */
package dev.dworks.libs.astickyheader;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * Wraps a base adapter and shows a header row (layout sectionResourceId, title in the TextView
 * textResourceId) before each section's first item. Header rows take clicks, so the list's item
 * click listener sees them.
 */
public class SimpleSectionedListAdapter extends SectionAdapterBase {

    public static class Section extends SectionAdapterBase.BaseSection {
        public Section(int firstPosition, CharSequence title) {
            super(firstPosition, title);
        }
    }

    public SimpleSectionedListAdapter(Context context, BaseAdapter baseAdapter, int sectionResourceId, int textResourceId) {
        super(context, baseAdapter, sectionResourceId, textResourceId);
    }

    public void setSections(Section[] sections) {
        applySections(sections);
    }

    @Override
    boolean isHeaderEnabled() {
        return true;
    }
}
