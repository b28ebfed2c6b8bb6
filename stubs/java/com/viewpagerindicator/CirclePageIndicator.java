/* Stand-in for ViewPagerIndicator's CirclePageIndicator: one dot per page of a support ViewPager, the current one filled. */
package com.viewpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a centred row of dots, one per page of the attached pager: the current page's dot is
 * filled, the others are outlined. Page changes of the pager are passed on to the listener set
 * with {@link #setOnPageChangeListener}.
 */
public class CirclePageIndicator extends View {

    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float mRadius;

    private final float mGap;

    private int mCurrentPage;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    private final PagerLink mLink = new PagerLink(mObserver, new PagerLink.Selection() {
        @Override
        public void select(int position) {
            mCurrentPage = position;
            invalidate();
        }
    });

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        // Only View receives attrs. No indicator attributes are read, so the 4 dp radius, 8 dp gap
        // and white colours are fixed, unlike ViewPagerIndicator, whose CirclePageIndicator takes
        // them from styled attributes.
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 4 * density;
        mGap = 8 * density;
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(0xffffffff);
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setStrokeWidth(density);
        mPaintStroke.setColor(0xaaffffff);
    }

    public void setViewPager(ViewPager view) {
        if (mLink.attach(view)) {
            mCurrentPage = view.getCurrentItem();
            requestLayout();
            invalidate();
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mLink.setListener(listener);
    }

    private int getCount() {
        if (mLink.pager() == null) {
            return 0;
        }
        PagerAdapter adapter = mLink.pager().getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        float stroke = mPaintStroke.getStrokeWidth();
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius
                + Math.max(0, count - 1) * mGap + 2 * stroke + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 2 * stroke + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float rowWidth = count * 2 * mRadius + (count - 1) * mGap;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + mRadius + i * (2 * mRadius + mGap);
            canvas.drawCircle(cx, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintStroke);
        }
    }
}
