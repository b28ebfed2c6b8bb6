/*
 * Stand-in for the maker's com.cocosw.framework.core.ListAdapterViewFragment: an
 * AdapterViewFragment whose list is an AbsListView (list or grid). A ListView shows the adapter
 * through a HeaderFooterListAdapter, which holds the header and footer views the framework adds.
 */
package com.cocosw.framework.core;

import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.cocosw.framework.view.adapter.HeaderFooterListAdapter;

public abstract class ListAdapterViewFragment<T, V extends AbsListView> extends AdapterViewFragment<T, V> {

    private HeaderFooterListAdapter<BaseAdapter> headerAdapter;

    @Override
    void setListAdapter(BaseAdapter shown) {
        if (getList() instanceof ListView) {
            headerAdapter = new HeaderFooterListAdapter<BaseAdapter>((ListView) getList(), shown);
            ((ListView) getList()).setAdapter(headerAdapter);
        } else {
            super.setListAdapter(shown);
        }
    }

    /**
     * The adapter around the list's adapter when the list is a ListView, else null.
     */
    public HeaderFooterListAdapter<BaseAdapter> getHeaderAdapter() {
        return headerAdapter;
    }
}
