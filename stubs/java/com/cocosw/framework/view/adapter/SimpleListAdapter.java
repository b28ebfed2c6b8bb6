/*
 * Stand-in for the maker's com.cocosw.framework.view.adapter.SimpleListAdapter: a BaseAdapter over
 * a list whose rows are built by newView (once per row view) and bound by fillView. The adapter
 * works on the list it is given, not on a copy.
 */
package com.cocosw.framework.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cocosw.framework.uiquery.CocoQuery;

import java.util.List;

public abstract class SimpleListAdapter<T, H extends ViewHolder> extends BaseAdapter implements CocoAdapter<T> {

    protected final Context context;
    protected final CocoQuery q;
    private final ItemList<T> items;

    public SimpleListAdapter(Context context) {
        this(context, null);
    }

    public SimpleListAdapter(Context context, List<T> items) {
        this.context = context;
        this.q = new CocoQuery(context);
        this.items = new ItemList<T>(items, false, new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds the holder of a new row view.
     */
    public abstract H newView(int position, ViewGroup parent);

    /**
     * Binds the row at position into holder.
     */
    public abstract void fillView(H holder, int position, ViewGroup parent);

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            holder = (H) convertView.getTag();
        } else {
            holder = newView(position, parent);
            holder.contentView.setTag(holder);
        }
        fillView(holder, position, parent);
        return holder.contentView;
    }

    protected View inflate(int layout) {
        return LayoutInflater.from(context).inflate(layout, null);
    }

    /**
     * The live list of items; changes show after notifyDataChange().
     */
    public List<T> getDataList() {
        return items.list();
    }

    public List<T> getItems() {
        return items.list();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void add(T item) {
        items.add(item);
    }

    @Override
    public void append(T item) {
        items.add(item);
    }

    @Override
    public void remove(int position) {
        items.remove(position);
    }

    /**
     * Shows the given list: the adapter keeps it (no copy), so changes the caller makes to it show
     * after notifyDataSetChanged().
     */
    @Override
    public void updateList(List<T> list) {
        items.set(list);
    }

    @Override
    public void notifyDataChange() {
        items.notifyChange();
    }

    @Override
    public void refresh() {
        items.refresh();
    }
}
