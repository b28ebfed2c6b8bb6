/* Stand-in for the maker's accessory library (com.cocosw.accessory.views.widgets.BackdropImageView):
 * a header image with parallax scrolling and a darkening scrim. */
package com.cocosw.accessory.views.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image that, given the scroll offset of its container, moves slower than the content (half
 * speed) and darkens as it scrolls away.
 */
public class BackdropImageView extends ImageView {

    private static final float FRICTION = 0.5f;
    private static final float MIN_SCRIM = 0f;
    private static final float MAX_SCRIM = 0.6f;

    private int scrollOffset;

    public BackdropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The distance in pixels its container has been scrolled past the top of this view.
     */
    public void setScrollOffset(int offset) {
        if (offset != scrollOffset) {
            scrollOffset = offset;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        canvas.translate(0, scrollOffset * FRICTION);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        int h = getHeight();
        float fraction = h <= 0 ? 0f : Math.max(0f, Math.min(1f, (float) scrollOffset / h));
        float scrim = MIN_SCRIM + (MAX_SCRIM - MIN_SCRIM) * fraction;
        if (scrim > 0f) {
            canvas.drawColor(Color.argb((int) (scrim * 255), 0, 0, 0));
        }
    }
}
