/*
 * Stand-in for the maker's com.cocosw.adapter.MultiTypeAdapter: a list adapter whose items are
 * added together with their row type; each type has its own layout and child view ids, and
 * update() binds an item through the child views, addressed by their index.
 */
package com.cocosw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiTypeAdapter extends BaseAdapter {

    protected final Context context;
    private final List<Object> items = new ArrayList<Object>();
    private final List<Integer> types = new ArrayList<Integer>();
    private View[] children;

    public MultiTypeAdapter(Context context) {
        this.context = context;
    }

    protected abstract int getChildLayoutId(int type);

    protected abstract int[] getChildViewIds(int type);

    protected abstract void update(int position, Object item, int type);

    /**
     * Adds item at the end, shown as a row of type (0 to getViewTypeCount() - 1).
     */
    public void addItem(int type, Object item) {
        types.add(type);
        items.add(item);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        types.remove(position);
        items.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return types.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view = convertView;
        if (view == null || !(view.getTag() instanceof View[])) {
            view = LayoutInflater.from(context).inflate(getChildLayoutId(type), parent, false);
            int[] ids = getChildViewIds(type);
            View[] found = new View[ids.length];
            for (int i = 0; i < ids.length; i++) {
                found[i] = view.findViewById(ids[i]);
            }
            view.setTag(found);
        }
        children = (View[]) view.getTag();
        update(position, getItem(position), type);
        return view;
    }

    protected TextView textView(int index) {
        return (TextView) children[index];
    }

    protected ImageView imageView(int index) {
        return (ImageView) children[index];
    }

    protected void setGone(int index, boolean gone) {
        children[index].setVisibility(gone ? View.GONE : View.VISIBLE);
    }
}
