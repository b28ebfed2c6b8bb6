/* Stand-in for the cool-drag-and-drop library's CoolDragAndDropGridView: a grid whose items are reordered by dragging them. */
package com.example.cooldraganddrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOverlay;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A GridView whose items can be dragged. {@link #startDragAndDrop()} (called from a long-press
 * listener) lifts the item under the last touch: a picture of it follows the finger above the
 * whole window while the other items move aside to show where it would land. The
 * {@link DragLisenter} hears the drag start, every move and the drop, with screen coordinates and
 * the adapter item; the {@link DragAndDropListener} hears the reorder as positions
 * (onDropItem(from, to) is where the caller moves its data).
 * <p>
 * A drag that started in another grid can open an empty slot here ({@link #onDragging(int, int, int)}),
 * whose position {@link #onFakeDrop(int, int)} gives at the drop.
 * <p>
 * Inside a ScrollView (height not limited) the grid is as tall as all its rows.
 * <p>
 * Item views that are clickable themselves take the touches the grid would see; the grid hands
 * their taps and long presses on to its OnItemClickListener and OnItemLongClickListener.
 */
public class CoolDragAndDropGridView extends GridView {

    public interface DragAndDropListener {
        void onDragItem(int from);

        void onDraggingItem(int from, int to);

        void onDropItem(int from, int to);

        boolean isDragAndDropEnabled(int position);
    }

    public interface DragLisenter {
        /** The drag of the item at position started; x, y are screen coordinates. */
        boolean onDrag(CoolDragAndDropGridView view, int position, int x, int y, Object data);

        boolean onDragging(CoolDragAndDropGridView view, int position, int x, int y, Object data);

        /** @return true if the drop was taken elsewhere, so this grid does not reorder */
        boolean onDrop(CoolDragAndDropGridView view, int position, int x, int y, Object data);
    }

    private static final long SHIFT_DURATION = 150;

    private static final long SCROLL_INTERVAL = 20;

    private DragAndDropListener mDragAndDropListener;

    private DragLisenter mDragListener;

    private ScrollingStrategy mScrollingStrategy;

    private boolean mVibrate;

    private boolean mResetOutside = true;

    /** Last touch, in screen coordinates. */
    private int mLastRawX, mLastRawY;

    private int mDragFrom = INVALID_POSITION;

    private int mDragTarget = INVALID_POSITION;

    private Object mDragData;

    private View mDraggedView;

    private BitmapDrawable mDragImage;

    private ViewOverlay mOverlay;

    private int mTouchOffsetX, mTouchOffsetY;

    private boolean mChildrenCancelled;

    private int mCountAtStart;

    private boolean mItemRemoved;

    /** Position of the empty slot opened for a drag coming from elsewhere. */
    private int mSpacePosition = INVALID_POSITION;

    private final SparseArray<View> mMeasureScrap = new SparseArray<View>();

    /** Item views whose click listeners are the grid's own routing ones. */
    private final Map<View, Boolean> mRouted = new WeakHashMap<View, Boolean>();

    private final OnClickListener mItemClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = getPositionForView(v);
            if (position != INVALID_POSITION) {
                performItemClick(v, position, getItemIdAtPosition(position));
            }
        }
    };

    private final OnLongClickListener mItemLongClick = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int position = getPositionForView(v);
            AdapterView.OnItemLongClickListener listener = getOnItemLongClickListener();
            if (position == INVALID_POSITION || listener == null) {
                return false;
            }
            listener.onItemLongClick(CoolDragAndDropGridView.this, v, position, getItemIdAtPosition(position));
            // The long press is taken: the release that follows is no tap.
            return true;
        }
    };

    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (mDragFrom == INVALID_POSITION || mScrollingStrategy == null) {
                return;
            }
            int[] loc = new int[2];
            getLocationOnScreen(loc);
            if (mScrollingStrategy.performDragScrolling(mLastRawX - loc[0], mLastRawY - loc[1],
                    CoolDragAndDropGridView.this)) {
                onDragMove();
            }
            postDelayed(this, SCROLL_INTERVAL);
        }
    };

    public CoolDragAndDropGridView(Context context) {
        super(context);
    }

    public CoolDragAndDropGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragAndDropListener(DragAndDropListener listener) {
        mDragAndDropListener = listener;
    }

    public void setDraglisenter(DragLisenter listener) {
        mDragListener = listener;
    }

    public void setScrollingStrategy(ScrollingStrategy scrollingStrategy) {
        mScrollingStrategy = scrollingStrategy;
    }

    /** Whether starting a drag gives haptic feedback. */
    public void enableVibrate(boolean vibrate) {
        mVibrate = vibrate;
    }

    /**
     * Whether the dragged item goes back to its own slot while the finger is outside the grid
     * (true, the default) or keeps the last slot it was moved to (false).
     */
    public void resetOutside(boolean reset) {
        mResetOutside = reset;
    }

    public void setColCount(int columns) {
        setNumColumns(columns);
    }

    public int getColCount() {
        return getNumColumns();
    }

    @Override
    public BaseAdapter getAdapter() {
        return (BaseAdapter) super.getAdapter();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mMeasureScrap.clear();
        super.setAdapter(adapter);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Clickable item views (without click listeners of their own) pass their clicks on.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!mRouted.containsKey(child) && child.hasOnClickListeners()) {
                continue;
            }
            if (child.isClickable()) {
                child.setOnClickListener(mItemClick);
                mRouted.put(child, Boolean.TRUE);
            }
            if (child.isLongClickable()) {
                child.setOnLongClickListener(mItemLongClick);
                mRouted.put(child, Boolean.TRUE);
            }
        }
    }

    // ---------------------------------------------------------------- measuring

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Not limited (in a ScrollView): take the height of all rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        setMeasuredDimension(getMeasuredWidth(), measureAllRows());
    }

    private int measureAllRows() {
        ListAdapter adapter = super.getAdapter();
        int height = getListPaddingTop() + getListPaddingBottom();
        if (adapter == null || adapter.getCount() == 0) {
            return height;
        }
        int columns = Math.max(1, getNumColumns());
        int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, getColumnWidth()), MeasureSpec.EXACTLY);
        int count = adapter.getCount();
        int rowHeight = 0;
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            View view = adapter.getView(i, mMeasureScrap.get(type), this);
            mMeasureScrap.put(type, view);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int heightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            rowHeight = Math.max(rowHeight, view.getMeasuredHeight());
            if (i % columns == columns - 1 || i == count - 1) {
                height += rowHeight;
                if (i < count - 1) {
                    height += getVerticalSpacing();
                }
                rowHeight = 0;
            }
        }
        return height;
    }

    // ---------------------------------------------------------------- dragging inside the grid

    /** Starts dragging the item under the last touch, if there is one and it may be dragged. */
    public void startDragAndDrop() {
        if (mDragFrom != INVALID_POSITION || super.getAdapter() == null) {
            return;
        }
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        int x = mLastRawX - loc[0];
        int y = mLastRawY - loc[1];
        int position = slotAt(x, y);
        if (position == INVALID_POSITION) {
            return;
        }
        if (mDragAndDropListener != null && !mDragAndDropListener.isDragAndDropEnabled(position)) {
            return;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        mDragFrom = position;
        mDragTarget = position;
        mDragData = getAdapter().getItem(position);
        mCountAtStart = getAdapter().getCount();
        mChildrenCancelled = false;
        mTouchOffsetX = x - child.getLeft();
        mTouchOffsetY = y - child.getTop();

        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, child.getWidth()), Math.max(1, child.getHeight()),
                Bitmap.Config.ARGB_8888);
        child.draw(new Canvas(bitmap));
        mDragImage = new BitmapDrawable(getResources(), bitmap);
        mDragImage.setAlpha(220);
        View root = getRootView();
        mOverlay = root instanceof ViewGroup ? ((ViewGroup) root).getOverlay() : getOverlay();
        mOverlay.add(mDragImage);
        positionDragImage();

        mDraggedView = child;
        child.setVisibility(View.INVISIBLE);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (mVibrate) {
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        }
        if (mDragListener != null) {
            mDragListener.onDrag(this, position, mLastRawX, mLastRawY, mDragData);
        }
        if (mDragAndDropListener != null) {
            mDragAndDropListener.onDragItem(position);
        }
        if (mScrollingStrategy != null) {
            postDelayed(mScrollRunnable, SCROLL_INTERVAL);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mLastRawX = (int) ev.getRawX();
        mLastRawY = (int) ev.getRawY();
        if (mDragFrom == INVALID_POSITION) {
            return super.dispatchTouchEvent(ev);
        }
        if (!mChildrenCancelled) {
            // The drag owns the gesture from now on: children and the list itself forget it.
            mChildrenCancelled = true;
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                onDragMove();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
            default:
                break;
        }
        return true;
    }

    private void onDragMove() {
        if (mDragFrom == INVALID_POSITION) {
            return;
        }
        positionDragImage();
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        int x = mLastRawX - loc[0];
        int y = mLastRawY - loc[1];
        boolean inside = x >= 0 && y >= 0 && x < getWidth() && y < getHeight();
        int target = inside ? slotAt(x, y) : INVALID_POSITION;
        if (target == INVALID_POSITION) {
            target = !inside && mResetOutside ? mDragFrom : mDragTarget;
        }
        if (target != mDragTarget
                && (mDragAndDropListener == null || mDragAndDropListener.isDragAndDropEnabled(target))) {
            mDragTarget = target;
            applyShifts(true);
            if (mDragAndDropListener != null) {
                mDragAndDropListener.onDraggingItem(mDragFrom, target);
            }
        }
        if (mDragListener != null) {
            mDragListener.onDragging(this, mDragFrom, mLastRawX, mLastRawY, mDragData);
        }
    }

    private void endDrag() {
        int from = mDragFrom;
        int to = mDragTarget;
        Object data = mDragData;
        clearDrag();

        mItemRemoved = false;
        boolean taken = mDragListener != null && mDragListener.onDrop(this, from, mLastRawX, mLastRawY, data);
        if (!taken && !mItemRemoved && mDragAndDropListener != null
                && getAdapter() != null && getAdapter().getCount() == mCountAtStart) {
            mDragAndDropListener.onDropItem(from, to);
        }
    }

    /** Drops the picture, shows the dragged item again and moves every item back to its cell. */
    private void clearDrag() {
        removeCallbacks(mScrollRunnable);
        if (mOverlay != null) {
            mOverlay.remove(mDragImage);
        }
        mOverlay = null;
        mDragImage = null;
        if (mDraggedView != null) {
            mDraggedView.setVisibility(View.VISIBLE);
        }
        mDraggedView = null;
        mDragFrom = INVALID_POSITION;
        mDragTarget = INVALID_POSITION;
        mDragData = null;
        applyShifts(false);
    }

    /**
     * Tells the grid that the caller removed the item at this position from its data (the
     * dragged item moved elsewhere or was deleted): no reorder follows and the grid shows the data
     * again.
     */
    public void removeItem(int position) {
        mItemRemoved = true;
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    private void positionDragImage() {
        if (mDragImage == null) {
            return;
        }
        int[] rootLoc = new int[2];
        getRootView().getLocationOnScreen(rootLoc);
        int left = mLastRawX - rootLoc[0] - mTouchOffsetX;
        int top = mLastRawY - rootLoc[1] - mTouchOffsetY;
        Bitmap bitmap = mDragImage.getBitmap();
        mDragImage.setBounds(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
        mDragImage.invalidateSelf();
        getRootView().invalidate();
    }

    // ---------------------------------------------------------------- drags coming from elsewhere

    /**
     * A drag from another grid is over (x, y) (screen coordinates): opens an empty slot at the
     * item under it, or after the last item.
     *
     * @param limit the slot stays below this position; -1 for no limit
     */
    public void onDragging(int x, int y, int limit) {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        int lx = x - loc[0];
        int ly = y - loc[1];
        int position = slotAt(lx, ly);
        if (position == INVALID_POSITION) {
            View last = getChildAt(getChildCount() - 1);
            if (mSpacePosition == INVALID_POSITION || last == null || ly > last.getBottom()
                    || (ly >= last.getTop() && lx > last.getRight())) {
                position = count;
            } else {
                position = mSpacePosition;
            }
        }
        position = Math.min(position, count);
        if (limit > 0) {
            position = Math.min(position, limit - 1);
        }
        position = Math.max(0, position);
        if (position != mSpacePosition) {
            mSpacePosition = position;
            applyShifts(true);
        }
    }

    /**
     * Where an item dropped at (x, y) (screen coordinates) goes: the empty slot's position, or -1
     * if no slot is open or the point is outside the grid.
     */
    public int onFakeDrop(int x, int y) {
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        int lx = x - loc[0];
        int ly = y - loc[1];
        if (lx < 0 || ly < 0 || lx >= getWidth() || ly >= getHeight()) {
            return INVALID_POSITION;
        }
        return mSpacePosition;
    }

    /** Closes the empty slot, the items sliding back. */
    public void cleanSpaceView() {
        cleanSpaceView(true);
    }

    public void cleanSpaceView(boolean animate) {
        mSpacePosition = INVALID_POSITION;
        applyShifts(animate);
    }

    /** Closes the empty slot at once (before the dropped item is added to the data). */
    public void removeSpaceView() {
        cleanSpaceView(false);
    }

    // ---------------------------------------------------------------- slots

    /** The position of the child whose laid-out cell (ignoring shifts) holds the point, or -1. */
    private int slotAt(int x, int y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return getFirstVisiblePosition() + i;
            }
        }
        return INVALID_POSITION;
    }

    /** Where the cell of this position is laid out, also past the last item. */
    private int[] slotOrigin(int position) {
        int columns = Math.max(1, getNumColumns());
        int first = getFirstVisiblePosition();
        int count = getChildCount();
        int left = Integer.MIN_VALUE;
        int top = Integer.MIN_VALUE;
        for (int i = 0; i < count; i++) {
            int p = first + i;
            View child = getChildAt(i);
            if (left == Integer.MIN_VALUE && p % columns == position % columns) {
                left = child.getLeft();
            }
            if (top == Integer.MIN_VALUE && p / columns == position / columns) {
                top = child.getTop();
            }
        }
        if (left == Integer.MIN_VALUE) {
            left = getListPaddingLeft() + (position % columns) * (getColumnWidth() + getHorizontalSpacing());
        }
        if (top == Integer.MIN_VALUE) {
            if (count == 0) {
                top = getListPaddingTop();
            } else {
                View last = getChildAt(count - 1);
                int lastRow = (first + count - 1) / columns;
                top = last.getTop() + (position / columns - lastRow) * (last.getHeight() + getVerticalSpacing());
            }
        }
        return new int[]{left, top};
    }

    /** The slot the item at this position is shown in, given the drag and the empty slot. */
    private int shownSlot(int position) {
        int slot = position;
        if (mDragFrom != INVALID_POSITION) {
            if (position == mDragFrom) {
                slot = mDragTarget;
            } else if (mDragFrom < mDragTarget && position > mDragFrom && position <= mDragTarget) {
                slot = position - 1;
            } else if (mDragTarget < mDragFrom && position >= mDragTarget && position < mDragFrom) {
                slot = position + 1;
            }
        }
        if (mSpacePosition != INVALID_POSITION && slot >= mSpacePosition) {
            slot++;
        }
        return slot;
    }

    /** Moves every child to the slot it is shown in. */
    private void applyShifts(boolean animate) {
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int slot = shownSlot(first + i);
            float dx = 0;
            float dy = 0;
            if (slot != first + i) {
                int[] origin = slotOrigin(slot);
                dx = origin[0] - child.getLeft();
                dy = origin[1] - child.getTop();
            }
            child.animate().cancel();
            if (animate) {
                child.animate().translationX(dx).translationY(dy).setDuration(SHIFT_DURATION);
            } else {
                child.setTranslationX(dx);
                child.setTranslationY(dy);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A drag cut short by leaving the window ends without a drop.
        if (mDragFrom != INVALID_POSITION) {
            clearDrag();
        }
        super.onDetachedFromWindow();
    }
}
