/*
 * Stand-in for the maker's com.cocosw.framework.view.adapter.CocoAdapter: what the framework's
 * list screens need from an adapter, whether it backs an AdapterView or a RecyclerView.
 */
package com.cocosw.framework.view.adapter;

import java.util.List;

public interface CocoAdapter<T> {

    int getCount();

    T getItem(int position);

    /**
     * Adds the item at the end.
     */
    void add(T item);

    /**
     * Adds the item at the end; adapters may place it elsewhere.
     */
    void append(T item);

    void remove(int position);

    /**
     * Replaces the items with a copy of items (null for none).
     */
    void updateList(List<T> items);

    /**
     * Tells the view the items changed; may be called from any thread.
     */
    void notifyDataChange();

    /**
     * Drops every item, ready for a fresh load.
     */
    void refresh();
}
