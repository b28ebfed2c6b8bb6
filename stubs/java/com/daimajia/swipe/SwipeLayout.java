/* Stand-in for AndroidSwipeLayout's SwipeLayout: a layout whose surface view slides left to reveal the bottom view. */
package com.daimajia.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds two children: the first is the bottom view, laid out at the right edge, the last is the
 * surface view. Dragging the surface to the left reveals the bottom view; released past half way
 * (or flung) it opens, otherwise it closes. Listeners hear when a swipe starts to open and when
 * the layout is fully open or closed.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * The library's SwipeListener also has onStartClose, onUpdate and onHandRelease; listeners of
     * this stub hear only these three events.
     */
    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final ViewDragHelper mDragHelper;

    private final List<SwipeListener> mListeners = new ArrayList<SwipeListener>();

    private boolean mOpen;

    private boolean mReportedStart;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == getSurfaceView() && getBottomView() != null;
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getDragDistance();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                int min = getPaddingLeft() - getDragDistance();
                return Math.max(min, Math.min(getPaddingLeft(), left));
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                return child.getTop();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                if (!mOpen && !mReportedStart && left < getPaddingLeft()) {
                    mReportedStart = true;
                    for (SwipeListener l : new ArrayList<SwipeListener>(mListeners)) {
                        l.onStartOpen(SwipeLayout.this);
                    }
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                int opened = getPaddingLeft() - getDragDistance();
                boolean open = xvel < -mDragHelper.getMinVelocity()
                        || (xvel <= mDragHelper.getMinVelocity() && releasedChild.getLeft() < getPaddingLeft() - getDragDistance() / 2);
                mDragHelper.settleCapturedViewAt(open ? opened : getPaddingLeft(), releasedChild.getTop());
                ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
            }

            @Override
            public void onViewDragStateChanged(int state) {
                if (state == ViewDragHelper.STATE_IDLE) {
                    View surface = getSurfaceView();
                    if (surface != null) {
                        setOpenState(surface.getLeft() < getPaddingLeft());
                    }
                }
            }
        });
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    private int getDragDistance() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    public boolean isOpen() {
        return mOpen;
    }

    public void open(boolean smooth) {
        slideTo(getPaddingLeft() - getDragDistance(), smooth, true);
    }

    public void close(boolean smooth) {
        slideTo(getPaddingLeft(), smooth, false);
    }

    private void slideTo(int left, boolean smooth, boolean open) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        if (smooth && mDragHelper.smoothSlideViewTo(surface, left, surface.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            mDragHelper.abort();
            surface.offsetLeftAndRight(left - surface.getLeft());
            setOpenState(open);
        }
    }

    private void setOpenState(boolean open) {
        mReportedStart = false;
        if (open == mOpen) {
            return;
        }
        mOpen = open;
        for (SwipeListener l : new ArrayList<SwipeListener>(mListeners)) {
            if (open) {
                l.onOpen(this);
            } else {
                l.onClose(this);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getBottomView();
        if (bottomView != null) {
            int r = getWidth() - getPaddingRight();
            bottomView.layout(r - bottomView.getMeasuredWidth(), bottomView.getTop(), r, bottomView.getBottom());
        }
        View surface = getSurfaceView();
        if (surface != null && mOpen) {
            surface.offsetLeftAndRight(getPaddingLeft() - getDragDistance() - surface.getLeft());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    /**
     * Takes the gesture only when there is a bottom view to drag to; otherwise a tap goes on to
     * the list, whose item click it is.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        return getBottomView() != null;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
