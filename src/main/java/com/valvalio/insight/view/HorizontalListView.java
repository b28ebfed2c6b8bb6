/*
 * Lays every adapter item out left to right as a child view and scrolls the row by moving the
 * view's own scroll position. Adapter changes only mark the data stale and request a layout.
 * onMeasure then rebuilds the children, and onLayout places them, clamps the scroll and applies a
 * pending selection. Touch handling tells a drag or fling apart from a tap; the OverScroller
 * drives flings through computeScroll, and a tap becomes an item click. The checked item is marked
 * by its view's activated state and by the selector drawn at its bounds.
 */
package com.valvalio.insight.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that lays its items out in one row and scrolls sideways (the thumbnail strips). It keeps a
 * view for every item, which suits the short lists it shows. Items can be checked in single choice
 * mode; the checked item is marked with the selector drawable.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    public enum ChoiceMode {
        NONE, SINGLE
    }

    private ListAdapter adapter;
    /**
     * Both callbacks only mark the children stale and ask for a new measure and layout; nothing is
     * rebuilt until onMeasure.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            // Shows or hides the empty view for the new content.
            if (getEmptyView() != null)
                setEmptyView(getEmptyView());
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };
    private boolean dataChanged;

    private ChoiceMode choiceMode = ChoiceMode.NONE;
    /**
     * Index of the checked item, which is also its child's index, because there is one child per
     * item.
     */
    private int checkedPosition = INVALID_POSITION;
    private Drawable selector;
    private boolean drawSelectorOnTop;

    /**
     * Position to bring into view at the next layout, or INVALID_POSITION.
     */
    private int pendingSelection = INVALID_POSITION;
    private int selectedPosition = INVALID_POSITION;

    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downX;
    private float lastX;
    private boolean dragging;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null)
            this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null)
            adapter.registerDataSetObserver(observer);
        // Old children, the check, the selection and the scroll are all reset, so nothing from the
        // previous adapter survives; the new children are made in the next measure.
        removeAllViewsInLayout();
        checkedPosition = INVALID_POSITION;
        selectedPosition = INVALID_POSITION;
        scrollTo(0, 0);
        dataChanged = true;
        if (getEmptyView() != null)
            setEmptyView(getEmptyView());
        requestLayout();
    }

    @Override
    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public View getSelectedView() {
        int index = selectedPosition;
        // The range check matters because the item count can shrink after a selection was made.
        return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
    }

    /**
     * Scrolls the given item into the middle of the list (as far as the list can scroll).
     */
    @Override
    public void setSelection(int position) {
        if (adapter == null || position < 0 || position >= adapter.getCount())
            return;
        selectedPosition = position;
        // The child can't be centred yet if the children are stale, not made up to this position,
        // or a layout is still due, so the scroll waits for onLayout.
        if (dataChanged || position >= getChildCount() || isLayoutRequested()) {
            pendingSelection = position;
            requestLayout();
        } else {
            scrollToCenter(position, true);
        }
    }

    public void setChoiceMode(ChoiceMode mode) {
        this.choiceMode = mode;
        if (mode == ChoiceMode.NONE)
            setChecked(INVALID_POSITION);
    }

    /**
     * In single choice mode checking an item unchecks the previous one.
     */
    public void setItemChecked(int position, boolean value) {
        if (choiceMode == ChoiceMode.NONE)
            return;
        if (value)
            setChecked(position);
        else if (checkedPosition == position)
            setChecked(INVALID_POSITION);
    }

    private void setChecked(int position) {
        checkedPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            // Only the checked child is activated; clearing all the others is what unchecks the
            // previous item.
            getChildAt(i).setActivated(i == checkedPosition);
        }
        invalidate();
    }

    public void setSelector(int resId) {
        setSelector(getResources().getDrawable(resId));
    }

    public void setSelector(Drawable selector) {
        // The old drawable is detached so it no longer invalidates this view; the new callback,
        // together with verifyDrawable, lets the new drawable redraw the list.
        if (this.selector != null)
            this.selector.setCallback(null);
        this.selector = selector;
        if (selector != null)
            selector.setCallback(this);
        invalidate();
    }

    public void setDrawSelectorOnTop(boolean onTop) {
        this.drawSelectorOnTop = onTop;
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == selector || super.verifyDrawable(who);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are rebuilt first so the measure below sees the current items.
        fillChildren();
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int vertical = getPaddingTop() + getPaddingBottom();
        // Children get the height left after padding: exact when the list height is exact, capped
        // when it is at-most, free when unspecified. Example: an exact 120 with 10 padding top and
        // bottom gives children exactly 100.
        int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(0, heightSize - vertical),
                heightMode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        int maxHeight = 0;
        int totalWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // A positive pixel size in the child's params wins; otherwise the width is measured
            // freely, since the row has no width limit.
            int childWidthSpec = lp.width > 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightSpec = lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : childHeightSpec;
            child.measure(childWidthSpec, heightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            totalWidth += child.getMeasuredWidth();
        }
        // Width is the sum of all children plus padding, limited by the parent's spec; height is
        // the tallest child plus padding unless the spec is exact.
        int width = resolveSize(totalWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize
                : resolveSize(maxHeight + vertical, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Makes one child per adapter item, reusing the current child at the same index.
     */
    private void fillChildren() {
        // Runs only after an adapter change, so other measure passes keep the same children.
        if (!dataChanged)
            return;
        dataChanged = false;
        List<View> old = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        if (checkedPosition >= count)
            checkedPosition = INVALID_POSITION;
        for (int i = 0; i < count; i++) {
            // Reuse is by index only: item i is offered whatever view was at index i before.
            View convert = i < old.size() ? old.get(i) : null;
            View child = adapter.getView(i, convert, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null)
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            child.setActivated(i == checkedPosition);
            // Here true stops the add from requesting another layout while measuring.
            addViewInLayout(child, i, lp, true);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children stand side by side from the left padding, top-aligned, each at its measured
        // size.
        int x = getPaddingLeft();
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Clamping keeps the scroll in range after the content has shrunk or the view has grown.
        scrollTo(clamp(getScrollX()), 0);
        // A selection deferred by setSelection is applied here, without animation, once its child
        // exists.
        if (pendingSelection != INVALID_POSITION && pendingSelection < getChildCount()) {
            scrollToCenter(pendingSelection, false);
            pendingSelection = INVALID_POSITION;
        }
    }

    private int getMaxScrollX() {
        if (getChildCount() == 0)
            return 0;
        // Example: a last child ending at 900, right padding 10 and width 400 give a maximum of
        // 510; content narrower than the view gives 0.
        int contentRight = getChildAt(getChildCount() - 1).getRight() + getPaddingRight();
        return Math.max(0, contentRight - getWidth());
    }

    private int clamp(int scrollX) {
        return Math.max(0, Math.min(scrollX, getMaxScrollX()));
    }

    private void scrollToCenter(int position, boolean smooth) {
        View child = getChildAt(position);
        // Example: a child at 300 that is 100 wide, in a 200 wide list, aims at 350 - 100 = 250,
        // which is then clamped into range.
        int target = clamp(child.getLeft() + child.getWidth() / 2 - getWidth() / 2);
        scroller.forceFinished(true);
        if (smooth) {
            // The smooth path only starts the scroller; computeScroll moves the view frame by
            // frame.
            scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0);
            postInvalidateOnAnimation();
        } else {
            scrollTo(target, 0);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(clamp(scroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                // Touching during a fling stops it and, by returning true, routes the touch to
                // this view's own handler instead of the child.
                dragging = !scroller.isFinished();
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger has moved more than the touch slop sideways, the gesture is
                // taken from the children and the parents are told not to intercept it.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    lastX = ev.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The tracker lives from the first event to the end of the gesture and is recycled in
        // endTouch.
        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                scroller.forceFinished(true);
                dragging = false;
                // Returning true claims the gesture, so its later events reach this method.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // Moving the finger left scrolls the content right; example: x going from 200
                    // to 150 adds 50 to the scroll.
                    scrollTo(clamp(getScrollX() + (int) (lastX - ev.getX())), 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // The velocity is in pixels per second, capped at the system maximum. It is
                    // negated for the fling because content moves against the finger, and the
                    // fling is bounded by 0 and the maximum scroll.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getXVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        scroller.fling(getScrollX(), 0, -velocity, 0, 0, getMaxScrollX(), 0, 0);
                        postInvalidateOnAnimation();
                    }
                } else {
                    // A gesture that never passed the slop counts as a tap at its release point.
                    performClickAt(ev.getX());
                }
                endTouch();
                return true;
            case MotionEvent.ACTION_CANCEL:
                endTouch();
                return true;
            default:
                return true;
        }
    }

    private void endTouch() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void performClickAt(float x) {
        // Adding the scroll turns the touch x into content coordinates, matching the children's
        // left and right edges.
        int contentX = (int) x + getScrollX();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (contentX >= child.getLeft() && contentX < child.getRight()) {
                // A disabled item still ends the search, but it gets no check and no click.
                if (adapter != null && adapter.isEnabled(i)) {
                    if (choiceMode == ChoiceMode.SINGLE)
                        setChecked(i);
                    playSoundEffect(android.view.SoundEffectConstants.CLICK);
                    performItemClick(child, i, adapter.getItemId(i));
                }
                return;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!drawSelectorOnTop)
            drawSelector(canvas);
        super.dispatchDraw(canvas);
        if (drawSelectorOnTop)
            drawSelector(canvas);
    }

    private void drawSelector(Canvas canvas) {
        if (selector == null || checkedPosition < 0 || checkedPosition >= getChildCount())
            return;
        View child = getChildAt(checkedPosition);
        selector.setBounds(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        // The state set is fixed, so the selector always shows its checked look, whatever the
        // child's own state.
        selector.setState(new int[]{android.R.attr.state_activated, android.R.attr.state_checked,
                android.R.attr.state_selected});
        selector.draw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        scroller.forceFinished(true);
    }
}
