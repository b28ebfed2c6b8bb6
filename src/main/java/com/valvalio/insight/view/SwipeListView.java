/*
 * Adds swipe-to-reveal to JazzyCardListView by scrolling the touched row view itself. On a down,
 * onInterceptTouchEvent remembers the start point, the touched row and its scroll, and closes any
 * other open row. On each move, startSwipe decides once between a vertical scroll and a horizontal
 * swipe. While swiping, onTouchEvent scrolls the row with the finger, and on release it settles
 * the row fully open or closed.
 */
package com.valvalio.insight.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A card list whose rows can be swiped to the left to reveal a view of rightViewWidth pixels at
 * their right edge (for example a delete button). The row's own layout places that view just
 * past its right edge (a horizontal row: content at full width, then the right view); swiping
 * scrolls the row's content by up to rightViewWidth. A swipe past half the width leaves the row
 * open; one row is open at a time.
 */
public class SwipeListView extends JazzyCardListView {

    private static final int SETTLE_DURATION = 150;

    private final int touchSlop;
    private int rightViewWidth;

    private float downX;
    private float downY;
    /**
     * Row scroll at touch-down, so dragging an already open row continues from its open position
     * rather than from 0.
     */
    private int downScroll;
    private View touchedRow;
    private View openRow;
    private boolean swiping;
    private boolean scrollingVertically;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Width in pixels of the view revealed by a swipe.
     */
    public void setRightViewWidth(int width) {
        this.rightViewWidth = width;
    }

    /**
     * Closes every open row at once.
     */
    public void closeAll() {
        // Every child is snapped to 0 without animation, not only openRow.
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            if (row.getScrollX() != 0)
                row.scrollTo(0, 0);
        }
        openRow = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                scrollingVertically = false;
                touchedRow = rowAt((int) downX, (int) downY);
                downScroll = touchedRow != null ? touchedRow.getScrollX() : 0;
                // Touching another row, or outside all rows, animates the open row shut before the
                // new gesture goes on.
                if (openRow != null && openRow != touchedRow) {
                    settle(openRow, 0);
                    openRow = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true takes the gesture away from the row's children once a swipe
                // starts; later events come to onTouchEvent.
                if (!swiping && !scrollingVertically && startSwipe(ev))
                    return true;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!swiping && !scrollingVertically)
                    startSwipe(ev);
                if (swiping) {
                    // Moving left increases the scroll. With width 200, starting closed, a 150 px
                    // move left gives 150; moving right past the start clamps the scroll to 0.
                    int scroll = downScroll + (int) (downX - ev.getX());
                    touchedRow.scrollTo(Math.max(0, Math.min(scroll, rightViewWidth)), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // Opens only past strictly half. With width 200, a scroll of 101 opens and 100
                    // closes; for width 201 the threshold is also 100.
                    boolean open = touchedRow.getScrollX() > rightViewWidth / 2;
                    settle(touchedRow, open ? rightViewWidth : 0);
                    openRow = open ? touchedRow : null;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Decides from the movement so far whether the gesture swipes the touched row. A vertical
     * movement closes the open row, since the list is about to scroll and reuse it.
     */
    private boolean startSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        // Vertical wins once it passes the slop and exceeds the horizontal movement.
        // scrollingVertically then stays set for the gesture, so a later sideways move cannot
        // start a swipe.
        if (dy > touchSlop && dy > dx) {
            scrollingVertically = true;
            if (openRow != null) {
                openRow.scrollTo(0, 0);
                openRow = null;
            }
            return false;
        }
        // No swipe happens without a width set or a row under the finger.
        if (rightViewWidth > 0 && touchedRow != null && dx > touchSlop && dx > dy) {
            swiping = true;
            // Keeps parents, such as a pager, from taking the sideways gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
            // The list stops treating the gesture as a press or a scroll.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return false;
    }

    private View rowAt(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION)
            return null;
        // pointToPosition gives an adapter position; subtracting the first visible position turns
        // it into a child index.
        return getChildAt(position - getFirstVisiblePosition());
    }

    private void settle(View row, int scrollX) {
        // Animates the row's scrollX to the target over 150 ms; openRow is updated by the caller
        // at once, before the animation ends.
        ObjectAnimator.ofInt(row, "scrollX", scrollX).setDuration(SETTLE_DURATION).start();
    }
}
