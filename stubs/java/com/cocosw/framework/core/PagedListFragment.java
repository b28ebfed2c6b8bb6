/*
 * Stand-in for the maker's com.cocosw.framework.core.PagedListFragment: a list loaded page by
 * page. The first load (time 0) fills the list; when the user scrolls to its end and the last page
 * was full (pagedSize items), the next page (time 1, 2, ...) is loaded and added, with a spinner in
 * the list's footer meanwhile.
 */
package com.cocosw.framework.core;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.cocosw.framework.view.adapter.CocoAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class PagedListFragment<T, V extends AbsListView> extends ListAdapterViewFragment<T, V> {

    /**
     * The page being loaded or last loaded; 0 is the first page.
     */
    protected int time;
    private long lastIndex = -1;
    private boolean more = true;
    private ProgressBar footer;

    protected abstract CocoAdapter<T> createEndlessAdapter(List<T> items) throws Exception;

    /**
     * Loads one page; runs on a background thread. lastIndex is -1 for the first page, else
     * getLastIndex() as it was when the page was asked for.
     */
    public abstract List<T> pendingPagedData(long lastIndex, int time, int pagedSize, Bundle args) throws Exception;

    /**
     * Items per page; a shorter page ends the list.
     */
    protected int pagedSize(int time) {
        return 20;
    }

    /**
     * Where the next page starts: by default the number of items loaded.
     */
    protected Long getLastIndex() {
        return (long) getAdapter().getCount();
    }

    @Override
    protected final CocoAdapter<T> createAdapter(List<T> items) throws Exception {
        return createEndlessAdapter(items);
    }

    @Override
    public List<T> pendingData(Bundle args) throws Exception {
        return pendingPagedData(lastIndex, time, pagedSize(time), args);
    }

    @Override
    protected void setupUI(View view, Bundle savedInstanceState) throws Exception {
        super.setupUI(view, savedInstanceState);
        if (getHeaderAdapter() != null) {
            FrameLayout holder = new FrameLayout(context);
            footer = new ProgressBar(context);
            footer.setVisibility(View.GONE);
            holder.addView(footer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            getHeaderAdapter().addFooter(holder);
        }
    }

    /**
     * Loads again from the first page.
     */
    @Override
    public void refresh(Bundle args) {
        time = 0;
        lastIndex = -1;
        more = true;
        super.refresh(args);
    }

    private void loadNextPage() {
        time++;
        lastIndex = getLastIndex();
        getLoaderManager().restartLoader(Math.max(getLoaderOn(), 0), getArguments(), this);
    }

    @Override
    protected void onStartLoading() {
        if (time == 0) {
            super.onStartLoading();
        } else if (footer != null) {
            footer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadFinished(Loader<List<T>> loader, List<T> data) {
        if (footer != null) {
            footer.setVisibility(View.GONE);
        }
        if (isLoadFailed(loader)) {
            // No retry on scrolling after a failed page; refresh() starts over.
            more = false;
        }
        super.onLoadFinished(loader, data);
    }

    @Override
    void bindData(List<T> data) {
        if (time == 0) {
            // The list grows by the next pages and shrinks by removals, so the adapter gets a copy
            // it can change (pages may come as read-only lists or views).
            super.bindData(data == null ? null : new ArrayList<T>(data));
        } else if (data != null) {
            for (T item : data) {
                getAdapter().add(item);
            }
        }
        more = data != null && data.size() >= pagedSize(time);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (more && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && getAdapter().getCount() > 0 && !isLoaderRunning()) {
            loadNextPage();
        }
    }
}
