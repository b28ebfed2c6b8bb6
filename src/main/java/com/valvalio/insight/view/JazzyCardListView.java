/*
 * Animates rows of a ListView as they enter during a scroll. The constructor installs an internal
 * scroll listener that records whether a scroll is under way and passes each visible range to
 * onItemsScrolled. That method compares the range with the previous one and calls animateRow for
 * each position newly shown at either end. setOnScrollListener only stores a second listener that
 * the internal one forwards to, so callers keep their callbacks without replacing the animation.
 */
package com.valvalio.insight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list of cards whose rows are animated in as they scroll into view. The effect is chosen by
 * number: {@link #STANDARD} (none), {@link #CARDS} (rows flip in around their edge), {@link #FADE}
 * (rows fade in) and {@link #SLIDE_IN} (rows slide in from the scroll direction); other numbers
 * animate nothing.
 */
public class JazzyCardListView extends ListView {

    public static final int STANDARD = 0;
    public static final int CARDS = 2;
    public static final int FADE = 12;
    public static final int SLIDE_IN = 14;

    private static final int DURATION = 600;

    private int effect = STANDARD;
    private boolean onlyAnimateNewItems;
    /**
     * Positions already animated once, for setShouldOnlyAnimateNewItems.
     */
    private final SparseBooleanArray animated = new SparseBooleanArray();

    private OnScrollListener userListener;
    private boolean scrolling;
    /**
     * -1 means no range has been seen since construction or the last setAdapter, so the first
     * onScroll only records the range and animates nothing.
     */
    private int firstVisible = -1;
    private int lastVisible = -1;

    public JazzyCardListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                scrolling = scrollState != SCROLL_STATE_IDLE;
                if (userListener != null)
                    userListener.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Turns the count into an inclusive last position: first 5 with 4 visible gives
                // 5..8.
                onItemsScrolled(firstVisibleItem, firstVisibleItem + visibleItemCount - 1);
                if (userListener != null)
                    userListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }

    public void setTransitionEffect(int effect) {
        this.effect = effect;
    }

    /**
     * With true, a row is animated only the first time its position comes into view.
     */
    public void setShouldOnlyAnimateNewItems(boolean onlyNew) {
        this.onlyAnimateNewItems = onlyNew;
    }

    /**
     * The list keeps its own scroll listener for the animations; the given one is called from it.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        this.userListener = listener;
    }

    private void onItemsScrolled(int first, int last) {
        // Range changes reported while the scroll state is idle, such as from layout, only update
        // the remembered range.
        if (scrolling && firstVisible >= 0 && effect != STANDARD) {
            // Rows that just came in at the top (scrolling up) or at the bottom (scrolling down).
            for (int position = first; position < firstVisible; position++) {
                // Example: the last range was 10..15 and the new one is 8..13. Positions 8 and 9
                // are new at the top and animate with direction -1. The second loop would run from
                // 16 to 13, so it does nothing.
                animateRow(position, first, -1);
            }
            for (int position = lastVisible + 1; position <= last; position++) {
                animateRow(position, first, 1);
            }
        }
        firstVisible = first;
        lastVisible = last;
    }

    private void animateRow(int position, int first, int direction) {
        if (onlyAnimateNewItems && animated.get(position))
            return;
        // The child index is the position minus the first visible one. A missing child returns
        // without being marked as animated.
        View row = getChildAt(position - first);
        if (row == null)
            return;
        // Marked whether or not the flag is set, so turning onlyAnimateNewItems on later still
        // skips rows that were already animated.
        animated.put(position, true);
        row.animate().cancel();
        switch (effect) {
            case CARDS:
                row.setPivotX(row.getWidth() / 2f);
                // The pivot is at the edge nearest the rows already shown, the top for rows
                // entering at the bottom. A rotation of -90 or +90 degrees about it starts the row
                // edge-on.
                row.setPivotY(direction > 0 ? 0 : row.getHeight());
                row.setRotationX(-90 * direction);
                row.setTranslationY(row.getHeight() * direction);
                row.animate().rotationX(0).translationY(0).setDuration(DURATION);
                break;
            case FADE:
                row.setAlpha(0f);
                row.animate().alpha(1f).setDuration(DURATION);
                break;
            case SLIDE_IN:
                // Starts half a row height below (scrolling down) or above (scrolling up), then
                // slides back to 0.
                row.setTranslationY(row.getHeight() / 2f * direction);
                row.animate().translationY(0).setDuration(DURATION);
                break;
            default:
                break;
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Positions mean different rows under a new adapter, so the animated record is dropped
        // together with the range.
        animated.clear();
        firstVisible = -1;
        lastVisible = -1;
        super.setAdapter(adapter);
    }
}
