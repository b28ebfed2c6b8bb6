/*
 * Stand-in for the maker's com.cocosw.framework.view.adapter.CocoPagerAdapter: a ViewPager adapter
 * over a list, whose pages are built by newView and bound by fillView.
 */
package com.cocosw.framework.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class CocoPagerAdapter<T> extends PagerAdapter {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final Context context;
    private List<T> items = new ArrayList<T>();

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
        items = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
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
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyDataSetChanged();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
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
