/*
 * Stand-in for the maker's com.cocosw.framework.view.adapter.MultiTypeListAdatper: a
 * TypeListAdapter whose rows come in several types (getType of the item), each with its own
 * layout and child view ids.
 */
package com.cocosw.framework.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public abstract class MultiTypeListAdatper<T> extends TypeListAdapter<T> {

    public MultiTypeListAdatper(Context context) {
        super(context, 0);
    }

    protected abstract int getChildLayoutId(int type);

    protected abstract int[] getChildViewIds(int type);

    protected abstract void update(int position, Object item, int type);

    /**
     * The row type of item, from 0 to getViewTypeCount() - 1.
     */
    public int getType(T item) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return getType(getItem(position));
    }

    @Override
    protected int[] getChildViewIds() {
        return getChildViewIds(0);
    }

    @Override
    protected void update(int position, T item) {
        update(position, item, getType(item));
    }

    @Override
    public ViewUpdater newView(int position, ViewGroup parent) {
        int type = getItemViewType(position);
        return new ViewUpdater(LayoutInflater.from(context).inflate(getChildLayoutId(type), parent, false),
                getChildViewIds(type));
    }
}
