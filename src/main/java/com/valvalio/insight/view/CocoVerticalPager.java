/*
 * Turns the horizontal support ViewPager into a vertical pager without changing its paging logic.
 * Each touch event is swapped into the pager's axes before the superclass sees it and swapped back
 * afterwards, so the pages still get real coordinates. canScroll turns the pager's nested-scroll
 * question back into a vertical one. The page transformer cancels each page's horizontal offset
 * and applies it downwards. onMeasure and onLayout resize pages narrower than the pager to full
 * width with a matching height, and both scroll-direction queries are rerouted.
 */
package com.valvalio.insight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A pager that pages vertically, the next page coming up from below. It is the support ViewPager
 * with the axes swapped: touch events are handed to it with x and y exchanged, each page is moved
 * from its horizontal slot to the matching vertical one, and the adapter's page width is used as
 * the page height.
 */
public class CocoVerticalPager extends android.support.v4.view.ViewPager {

    public CocoVerticalPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Over-scroll edge effects are turned off, since the pager would draw them along its
        // horizontal edges.
        setOverScrollMode(OVER_SCROLL_NEVER);
        // The transformer is what stacks the pages vertically; false keeps the pager's usual
        // drawing order.
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // position is the page's horizontal offset in pager widths; the page is put back
                // at x 0 and moved down by as many pager heights.
                page.setTranslationX(-position * getClientWidth());
                // Example: with position 1 and a 1080 by 1920 client area, the page is shifted
                // 1080 left and 1920 down, so the next page sits straight below the current one.
                page.setTranslationY(position * getClientHeight());
            }
        });
    }

    /**
     * Reads the measured size, so it is only meaningful once the pager has been measured.
     */
    private int getClientWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getClientHeight() {
        return getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The pager measured a page narrower than itself when its page width is below 1: make it
        // full width and that much shorter instead.
        int width = getClientWidth();
        int height = getClientHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Decor views and gone children are skipped, and width > 0 avoids dividing by zero
            // before the pager has a size.
            if (isPage(child) && child.getMeasuredWidth() != width && width > 0) {
                // Example: a 1000 by 2000 client area and a page measured 500 wide give factor
                // 0.5, so the page becomes 1000 wide and 1000 high.
                float factor = child.getMeasuredWidth() / (float) width;
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int) (height * factor), MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A page added during layout has been measured by the pager again; fix it as in onMeasure
        // and keep its horizontal slot, which the page transformer relies on.
        int width = getClientWidth();
        int height = getClientHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Uses the laid-out width rather than the measured one, because super.onLayout may
            // have measured the child again.
            if (isPage(child) && child.getWidth() != width && width > 0) {
                float factor = child.getWidth() / (float) width;
                int childHeight = (int) (height * factor);
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
                // Left and top stay where the pager put them; only the size changes.
                child.layout(child.getLeft(), child.getTop(), child.getLeft() + width,
                        child.getTop() + childHeight);
            }
        }
    }

    private boolean isPage(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        return child.getVisibility() != GONE
                && !(lp instanceof LayoutParams && ((LayoutParams) lp).isDecor);
    }

    /**
     * Exchanges x and y of the event, scaled to the other axis.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Before the first layout the event is left as it is, which avoids a division by zero.
        if (width > 0 && height > 0) {
            // The event is changed in place and the same object is returned. Example: in a 400 by
            // 800 view a touch at (100, 600) becomes (300, 200), and swapping (300, 200) again
            // gives (100, 600) back.
            float newX = (ev.getY() / height) * width;
            float newY = (ev.getX() / width) * height;
            ev.setLocation(newX, newY);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The superclass reads the swapped point, so a vertical drag looks to it like a horizontal
        // one.
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Give the event back unchanged to the pages.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(swapXY(ev));
        swapXY(ev);
        return handled;
    }

    /**
     * The pager asks whether a page would scroll first; pages scroll vertically here, so the
     * swapped delta and point are turned back before asking.
     */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        float width = getWidth();
        float height = getHeight();
        if (width <= 0 || height <= 0)
            return false;
        // This is the inverse of swapXY: the pager's x came from the real y scaled to the width,
        // and the other way round.
        int realX = (int) (y / height * width);
        int realY = (int) (x / width * height);
        return canScrollVertically(v, checkV, dx, realX, realY);
    }

    private boolean canScrollVertically(View v, boolean checkV, int dy, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int scrollX = v.getScrollX();
            int scrollY = v.getScrollY();
            // Children are tried from last to first, so the topmost is tried first. The point is
            // moved into each child's frame including its translation, because this pager
            // positions its pages by translation.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                int cx = x + scrollX - child.getLeft() - (int) child.getTranslationX();
                int cy = y + scrollY - child.getTop() - (int) child.getTranslationY();
                if (cx >= 0 && cx < child.getWidth() && cy >= 0 && cy < child.getHeight()
                        && child.getVisibility() == VISIBLE
                        && canScrollVertically(child, true, dy, cx, cy)) {
                    return true;
                }
            }
        }
        // A view only counts when checkV is set, so the pager's own call with false asks only its
        // content. A positive dy asks whether the content can scroll up, toward its top.
        return checkV && v.canScrollVertically(-dy);
    }

    /**
     * The pager does not scroll sideways, so an outer horizontal pager can take horizontal swipes.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return false;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // The pager's horizontal paging ability is reported as vertical, so a parent sees whether
        // another page lies in that direction.
        return super.canScrollHorizontally(direction);
    }
}
