/*
 * Part of the stand-in for the maker's com.cocosw.framework.view.adapter: the adapter a framework
 * ListView shows, which puts header and footer views around the list's own adapter (typed, so the
 * screen can reach it through getWrappedAdapter()).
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
        headers.add(info(view));
        wrapped.notifyDataSetChanged();
    }

    /**
     * Adds view below the rows; it cannot be selected.
     */
    public void addFooter(View view) {
        footers.add(info(view));
        wrapped.notifyDataSetChanged();
    }

    private ListView.FixedViewInfo info(View view) {
        ListView.FixedViewInfo info = list.new FixedViewInfo();
        info.view = view;
        info.data = null;
        info.isSelectable = false;
        return info;
    }

    @Override
    public E getWrappedAdapter() {
        return wrapped;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return headers.isEmpty() && footers.isEmpty() && wrapped.areAllItemsEnabled();
    }
}
