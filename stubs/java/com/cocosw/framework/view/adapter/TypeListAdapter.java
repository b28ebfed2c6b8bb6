/*
 * Stand-in for the maker's com.cocosw.framework.view.adapter.TypeListAdapter: rows inflated from
 * one layout; update() binds an item through the row's child views, addressed by their index in
 * getChildViewIds().
 */
package com.cocosw.framework.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public abstract class TypeListAdapter<T> extends SimpleListAdapter<T, TypeListAdapter.ViewUpdater> {

    private final int layout;

    /**
     * The row being bound while update() runs.
     */
    protected ViewUpdater updater;

    public TypeListAdapter(Context context, int layout) {
        this(context, layout, null);
    }

    public TypeListAdapter(Context context, int layout, List<T> items) {
        super(context, items);
        this.layout = layout;
    }

    /**
     * Ids of the row's child views; update() addresses them by index in this array.
     */
    protected abstract int[] getChildViewIds();

    protected abstract void update(int position, T item);

    @Override
    public ViewUpdater newView(int position, ViewGroup parent) {
        return new ViewUpdater(LayoutInflater.from(context).inflate(layout, parent, false), getChildViewIds());
    }

    @Override
    public void fillView(ViewUpdater holder, int position, ViewGroup parent) {
        updater = holder;
        update(position, getItem(position));
    }

    protected <V extends View> V view(int index) {
        return updater.children.view(index);
    }

    protected TextView textView(int index) {
        return updater.children.textView(index);
    }

    protected ImageView imageView(int index) {
        return updater.children.imageView(index);
    }

    protected void setText(int index, CharSequence text) {
        updater.children.setText(index, text);
    }

    protected void setGone(int index, boolean gone) {
        updater.children.setGone(index, gone);
    }

    /**
     * A row view with its child views looked up once.
     */
    public static class ViewUpdater extends ViewHolder {
        /**
         * The row view.
         */
        public final View view;
        final RowViews children;

        public ViewUpdater(View view, int[] ids) {
            super(view);
            this.view = view;
            children = new RowViews(view, ids);
        }
    }
}
