/* Stand-in for the cool-drag-and-drop grid's SimpleScrollingStrategy: scrolls the ScrollView holding the grid when a drag nears its top or bottom. */
package com.example.cooldraganddrop;

import android.widget.ScrollView;

/**
 * Scrolls the ScrollView one step up while the dragged pointer is in its top eighth (or above it),
 * and one step down while in its bottom eighth (or below it).
 */
public class SimpleScrollingStrategy implements ScrollingStrategy {

    private final ScrollView mScrollView;

    public SimpleScrollingStrategy(ScrollView scrollView) {
        mScrollView = scrollView;
    }

    @Override
    public boolean performDragScrolling(int x, int y, CoolDragAndDropGridView grid) {
        int[] gridLocation = new int[2];
        int[] scrollLocation = new int[2];
        grid.getLocationOnScreen(gridLocation);
        mScrollView.getLocationOnScreen(scrollLocation);
        int yInScroll = y + gridLocation[1] - scrollLocation[1];
        int height = mScrollView.getHeight();
        int band = height / 8;
        int step = Math.max(1, (int) (8 * mScrollView.getResources().getDisplayMetrics().density));
        if (yInScroll < band && mScrollView.canScrollVertically(-1)) {
            mScrollView.scrollBy(0, -step);
            return true;
        }
        if (yInScroll > height - band && mScrollView.canScrollVertically(1)) {
            mScrollView.scrollBy(0, step);
            return true;
        }
        return false;
    }
}
