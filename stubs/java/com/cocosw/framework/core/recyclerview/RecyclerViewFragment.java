/*
 * Stand-in for the maker's com.cocosw.framework.core.recyclerview.RecyclerViewFragment: a
 * BaseFragment showing a list of items in a RecyclerView (the view with id "list" in layoutId(),
 * laid out in orientation()). createAdapter builds the adapter when the view is set up; each load
 * of pendingData then replaces its items. A tap on a row calls onItemClick.
 */
package com.cocosw.framework.core.recyclerview;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cocosw.framework.core.BaseFragment;
import com.cocosw.framework.exception.CocoException;
import com.cocosw.framework.log.Log;
import com.cocosw.framework.view.adapter.CocoAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerViewFragment<T, V extends RecyclerView> extends BaseFragment<List<T>> {

    private V list;
    private CocoAdapter<T> adapter;
    private View empty;

    /**
     * Builds the adapter (a RecyclerView adapter), at view set-up, with the items it starts with
     * (none).
     */
    protected abstract CocoAdapter<T> createAdapter(List<T> items) throws Exception;

    /**
     * Called once the list and its adapter are set up.
     */
    protected void init(View view, Bundle savedInstanceState) throws Exception {
    }

    protected void onItemClick(T item, int position, long id, View view) {
    }

    /**
     * LinearLayoutManager.HORIZONTAL or VERTICAL.
     */
    protected int orientation() {
        return LinearLayoutManager.VERTICAL;
    }

    /**
     * Whether the list is hidden while a load runs.
     */
    protected boolean hideListWhenRefreshing() {
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void setupUI(View view, Bundle savedInstanceState) throws Exception {
        list = (V) view.findViewById(id("list"));
        empty = view.findViewById(id("empty"));
        list.setLayoutManager(new LinearLayoutManager(context, orientation(), false));
        adapter = createAdapter(new ArrayList<T>());
        list.setAdapter((RecyclerView.Adapter<?>) adapter);
        final GestureDetector taps = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
        list.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null && taps.onTouchEvent(e)) {
                    int position = rv.getChildAdapterPosition(child);
                    if (position != RecyclerView.NO_POSITION) {
                        onItemClick(adapter.getItem(position), position, rv.getAdapter().getItemId(position), child);
                    }
                }
                return false;
            }
        });
        init(view, savedInstanceState);
    }

    private int id(String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public V getList() {
        return list;
    }

    public CocoAdapter<T> getAdapter() {
        return adapter;
    }

    @Override
    protected void onStartLoading() {
        if (list != null && hideListWhenRefreshing()) {
            list.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onLoadFinished(Loader<List<T>> loader, List<T> data) {
        if (list != null) {
            list.setVisibility(View.VISIBLE);
        }
        if (adapter != null && !isLoadFailed(loader)) {
            if (empty != null) {
                empty.setVisibility(data == null || data.isEmpty() ? View.VISIBLE : View.GONE);
            }
            adapter.updateList(data);
            adapter.notifyDataChange();
        }
        super.onLoadFinished(loader, data);
    }

    @Override
    public void showError(Exception e) {
        showRefresh(e instanceof CocoException ? (CocoException) e : new CocoException(String.valueOf(e.getMessage()), e));
    }

    /**
     * Shows a failed load: its message in the layout's "empty" view, which then loads again when
     * tapped, or in a toast when there is none.
     */
    protected void showRefresh(CocoException e) {
        Log.e(e);
        if (empty instanceof TextView) {
            ((TextView) empty).setText(e.getMessage());
            empty.setVisibility(View.VISIBLE);
            empty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refresh();
                }
            });
        } else if (q != null) {
            q.toast(e.getMessage());
        }
    }
}
