/*
 * Part of the stand-in for the maker's com.cocosw.framework.view.adapter: the adapter a framework
 * ListView shows around the list's own adapter (typed, so the screen can reach it through
 * getWrappedAdapter()); the header and footer views it is given go on the ListView.
 */
package com.cocosw.framework.view.adapter;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class HeaderFooterListAdapter<E extends BaseAdapter> extends HeaderViewListAdapter {

    private final ListView list;
    private final E wrapped;
    private final ArrayList<ListView.FixedViewInfo> headers;
    private final ArrayList<ListView.FixedViewInfo> footers;

    public HeaderFooterListAdapter(ListView list, E adapter) {
        this(list, adapter, new ArrayList<ListView.FixedViewInfo>(), new ArrayList<ListView.FixedViewInfo>());
    }

    private HeaderFooterListAdapter(ListView list, E adapter, ArrayList<ListView.FixedViewInfo> headers,
                                    ArrayList<ListView.FixedViewInfo> footers) {
        super(headers, footers, adapter);
        this.list = list;
        this.wrapped = adapter;
        this.headers = headers;
        this.footers = footers;
    }

    /**
     * Adds view above the rows; it cannot be selected.
     */
    public void addHeader(View view) {
        // On the list itself, so a list that wraps its adapter (a drag-sort list) leaves it alone.
        list.addHeaderView(view, null, false);
    }

    /**
     * Adds view below the rows; it cannot be selected.
     */
    public void addFooter(View view) {
        list.addFooterView(view, null, false);
    }

    @Override
    public E getWrappedAdapter() {
        return wrapped;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return wrapped.areAllItemsEnabled();
    }
}
