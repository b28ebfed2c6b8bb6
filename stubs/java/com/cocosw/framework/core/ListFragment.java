/*
 * Stand-in for the maker's com.cocosw.framework.core.ListFragment: a ListAdapterViewFragment on a
 * ListView, with a header and a footer view taken from layouts.
 */
package com.cocosw.framework.core;

import android.view.View;
import android.widget.ListView;

public abstract class ListFragment<T> extends ListAdapterViewFragment<T, ListView> {

    private View footer;

    /**
     * Adds the layout as the list's header view.
     */
    protected void setHeader(int layout) {
        getHeaderAdapter().addHeader(View.inflate(context, layout, null));
    }

    /**
     * Adds the layout as the list's footer view.
     */
    protected void setFooter(int layout) {
        footer = View.inflate(context, layout, null);
        getHeaderAdapter().addFooter(footer);
    }

    public View getFooterView() {
        return footer;
    }
}
