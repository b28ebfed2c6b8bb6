/*
 * Stand-in for part of the maker's adapter library: the item list that its adapters
 * (SimpleListAdapter, the RecyclerView TypeListAdapter, CocoPagerAdapter) keep, with the change
 * notice, which may be sent from any thread and reaches the adapter on the main thread.
 */
package com.cocosw.framework.view.adapter;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class ItemList<T> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final boolean copy;
    private final Runnable notifier;
    private List<T> items;

    /**
     * @param items    the first items (null for none), kept as given
     * @param copy     whether set() copies the list it is given rather than keeping it
     * @param notifier tells the adapter's view that the items changed
     */
    public ItemList(List<T> items, boolean copy, Runnable notifier) {
        this.items = items == null ? new ArrayList<T>() : items;
        this.copy = copy;
        this.notifier = notifier;
    }

    public List<T> list() {
        return items;
    }

    public int size() {
        return items.size();
    }

    public T get(int position) {
        return items.get(position);
    }

    public void add(T item) {
        items.add(item);
    }

    public void remove(int position) {
        items.remove(position);
    }

    /**
     * Replaces the items with list (null for none), copied or kept as chosen at construction.
     */
    public void set(List<T> list) {
        if (list == null) {
            items = new ArrayList<T>();
        } else {
            items = copy ? new ArrayList<T>(list) : list;
        }
    }

    /**
     * Runs the notifier now on the main thread, else posts it there.
     */
    public void notifyChange() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifier.run();
        } else {
            MAIN.post(notifier);
        }
    }

    /**
     * Drops every item and sends the change notice.
     */
    public void refresh() {
        items = new ArrayList<T>();
        notifyChange();
    }
}
