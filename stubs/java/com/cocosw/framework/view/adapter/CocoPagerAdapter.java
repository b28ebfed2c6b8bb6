/*
 * Stand-in for the maker's com.cocosw.framework.view.adapter.CocoPagerAdapter: a ViewPager adapter
 * over a list, whose pages are built by newView and bound by fillView.
 */
package com.cocosw.framework.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class CocoPagerAdapter<T> extends PagerAdapter {

    protected final Context context;
    private final ItemList<T> items = new ItemList<T>(null, true, new Runnable() {
        @Override
        public void run() {
            notifyDataSetChanged();
        }
    });

    public CocoPagerAdapter(Context context) {
        this.context = context;
    }

    public abstract ViewHolder newView(int position);

    public abstract void fillView(ViewHolder holder, int position, ViewGroup container);

    protected View inflate(int layout) {
        return LayoutInflater.from(context).inflate(layout, null);
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public void updateList(List<T> list) {
        items.set(list);
    }

    /**
     * Adds the item at the end.
     */
    public void append(T item) {
        items.add(item);
    }

    /**
     * Tells the pager the pages changed; may be called from any thread.
     */
    public void notifyDataChange() {
        items.notifyChange();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewHolder holder = newView(position);
        fillView(holder, position, container);
        container.addView(holder.contentView);
        return holder.contentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
