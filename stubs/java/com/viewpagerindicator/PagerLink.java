/*
 * Stand-in for part of ViewPagerIndicator: what CirclePageIndicator and TabPageIndicator share,
 * their link to the ViewPager. It follows the pager's pages and its adapter's changes, and passes
 * page changes on to the indicator and then to the listener set with setOnPageChangeListener.
 */
package com.viewpagerindicator;

import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;

final class PagerLink implements ViewPager.OnPageChangeListener {

    /** The indicator's side: the pager selected a page. */
    interface Selection {
        void select(int position);
    }

    private final DataSetObserver observer;

    private final Selection selection;

    private ViewPager pager;

    private ViewPager.OnPageChangeListener listener;

    /**
     * @param observer registered on the adapter of the followed pager
     */
    PagerLink(DataSetObserver observer, Selection selection) {
        this.observer = observer;
        this.selection = selection;
    }

    /**
     * Follows view instead of the earlier pager; false if view is followed already.
     */
    boolean attach(ViewPager view) {
        if (pager == view) {
            return false;
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        if (pager != null) {
            pager.removeOnPageChangeListener(this);
            pager.getAdapter().unregisterDataSetObserver(observer);
        }
        pager = view;
        // Listeners that other code adds to the pager are kept here. ViewPagerIndicator's own
        // indicators call setOnPageChangeListener on the pager instead, which replaces any
        // listener already set.
        pager.addOnPageChangeListener(this);
        pager.getAdapter().registerDataSetObserver(observer);
        return true;
    }

    /** The followed pager, or null. */
    ViewPager pager() {
        return pager;
    }

    void setListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selection.select(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
