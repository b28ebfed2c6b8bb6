/* Stand-in for AndroidSwipeLayout's SwipeItemMangerImpl: keeps which adapter positions are open. */
package com.daimajia.swipe.implments;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tracks the open rows of a swipe adapter by position, so recycled row views show the state of
 * the position they now show. In Single mode opening a row closes the others.
 */
public class SwipeItemMangerImpl implements SwipeItemMangerInterface {

    public enum Mode {
        Single, Multiple
    }

    private final SwipeAdapterInterface mAdapter;

    private Mode mMode = Mode.Single;

    private final Set<Integer> mOpenPositions = new HashSet<Integer>();

    private final Set<SwipeLayout> mShownLayouts = new HashSet<SwipeLayout>();

    public SwipeItemMangerImpl(SwipeAdapterInterface adapter) {
        mAdapter = adapter;
    }

    /** Hooks up the SwipeLayout of a newly made row view. */
    public void initialize(View target, int position) {
        SwipeLayout layout = (SwipeLayout) target.findViewById(mAdapter.getSwipeLayoutResourceId(position));
        if (layout == null) {
            return;
        }
        RowState state = new RowState(position);
        layout.addSwipeListener(state);
        layout.setTag(mAdapter.getSwipeLayoutResourceId(position), state);
        mShownLayouts.add(layout);
        applyState(layout, position);
    }

    /** Points a recycled row view's SwipeLayout at its new position. */
    public void updateConvertView(View target, int position) {
        SwipeLayout layout = (SwipeLayout) target.findViewById(mAdapter.getSwipeLayoutResourceId(position));
        if (layout == null) {
            return;
        }
        Object tag = layout.getTag(mAdapter.getSwipeLayoutResourceId(position));
        if (!(tag instanceof RowState)) {
            initialize(target, position);
            return;
        }
        ((RowState) tag).position = position;
        applyState(layout, position);
    }

    private void applyState(SwipeLayout layout, int position) {
        if (mOpenPositions.contains(position)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
    }

    /**
     * The library's closeItem only updates its record of open positions and then asks the adapter
     * to redraw through notifyDataSetChanged. This stub never notifies the adapter. Instead it
     * closes, with animation, each shown layout whose tag holds this position.
     */
    @Override
    public void closeItem(int position) {
        mOpenPositions.remove(position);
        for (SwipeLayout layout : mShownLayouts) {
            Object tag = layout.getTag(mAdapter.getSwipeLayoutResourceId(position));
            if (tag instanceof RowState && ((RowState) tag).position == position) {
                layout.close(true);
            }
        }
    }

    @Override
    public List<Integer> getOpenItems() {
        return new ArrayList<Integer>(mOpenPositions);
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        List<SwipeLayout> open = new ArrayList<SwipeLayout>();
        for (SwipeLayout layout : mShownLayouts) {
            if (layout.isOpen()) {
                open.add(layout);
            }
        }
        return open;
    }

    @Override
    public boolean isOpen(int position) {
        return mOpenPositions.contains(position);
    }

    @Override
    public Mode getMode() {
        return mMode;
    }

    /**
     * The library's setMode clears both the open positions and the list of shown layouts. This
     * stub keeps its shown layouts and closes each of them at once, without animation.
     */
    @Override
    public void setMode(Mode mode) {
        mMode = mode;
        mOpenPositions.clear();
        for (SwipeLayout layout : mShownLayouts) {
            layout.close(false);
        }
    }

    private void closeAllExcept(SwipeLayout layout) {
        for (SwipeLayout other : new ArrayList<SwipeLayout>(mShownLayouts)) {
            if (other != layout && other.isOpen()) {
                other.close(true);
            }
        }
    }

    /** Follows one row's SwipeLayout and records its position's state. */
    private class RowState implements SwipeLayout.SwipeListener {
        int position;

        RowState(int position) {
            this.position = position;
        }

        @Override
        public void onStartOpen(SwipeLayout layout) {
            if (mMode == Mode.Single) {
                closeAllExcept(layout);
            }
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            if (mMode == Mode.Single) {
                closeAllExcept(layout);
                mOpenPositions.clear();
            }
            mOpenPositions.add(position);
        }

        @Override
        public void onClose(SwipeLayout layout) {
            mOpenPositions.remove(position);
        }
    }
}
