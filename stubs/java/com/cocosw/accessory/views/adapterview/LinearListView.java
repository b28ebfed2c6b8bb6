/* Stand-in for the maker's accessory library (com.cocosw.accessory.views.adapterview.LinearListView):
 * a LinearLayout used as a short list. */
package com.cocosw.accessory.views.adapterview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A non-scrolling list laid out as a LinearLayout.
 */
public class LinearListView extends LinearLayout {

    /**
     * Told when an item of the list is clicked.
     */
    public interface OnItemClickListener {
        void onItemClick(LinearListView parent, View view, int position, long id);
    }

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
