/*
 * Turns a Button into a loading indicator. setLoadingState disables it and puts a Spinner drawable
 * in the left compound slot, keeping the other three slots, then takes it out again when loading
 * ends. The Spinner redraws itself by posting itself through its drawable callback every frame
 * while running. The button stops it on detach and restarts it on attach if still loading.
 */
package com.valvalio.insight.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button with a loading state: while loading it is disabled and shows a spinning arc before its
 * text.
 */
public class ProgressButton extends Button {

    private final Spinner spinner;
    private boolean loading;

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The spinner is 1.2 times the text size, with a stroke of an eighth of the text size but
        // no thinner than 2 px. A 40 px text gives a 48 px spinner with a 5 px stroke.
        int size = (int) (getTextSize() * 1.2f);
        spinner = new Spinner(size, Math.max(2f, getTextSize() / 8f));
        spinner.setBounds(0, 0, size, size);
    }

    public void setLoadingState(boolean loading) {
        this.loading = loading;
        setEnabled(!loading);
        Drawable[] drawables = getCompoundDrawables();
        if (loading) {
            spinner.setColor(getCurrentTextColor());
            // Bounds were already set in the constructor, which setCompoundDrawables needs because
            // it does not size drawables itself. Only the left slot changes.
            setCompoundDrawables(spinner, drawables[1], drawables[2], drawables[3]);
            spinner.start();
        } else {
            spinner.stop();
            // The left slot is cleared only if it still holds the spinner, so a left drawable set
            // elsewhere in the meantime is kept.
            setCompoundDrawables(drawables[0] == spinner ? null : drawables[0], drawables[1],
                    drawables[2], drawables[3]);
        }
    }

    /**
     * Space, in dp, between the spinner and the text.
     */
    public void setIconPadding(int dp) {
        setCompoundDrawablePadding((int) (dp * getResources().getDisplayMetrics().density));
    }

    @Override
    protected void onDetachedFromWindow() {
        spinner.stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loading)
            spinner.start();
    }

    /**
     * A quarter-open circle turning once a second.
     */
    private static class Spinner extends Drawable implements Animatable, Runnable {

        private static final long FRAME = 16;

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF oval = new RectF();
        private final int size;
        private boolean running;

        Spinner(int size, float stroke) {
            this.size = size;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        void setColor(int color) {
            paint.setColor(color);
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            // Inset by half the stroke, so the stroke, which is centred on the oval's edge, stays
            // inside the bounds.
            float inset = paint.getStrokeWidth() / 2;
            oval.set(getBounds());
            oval.inset(inset, inset);
            // The angle follows the clock, not a frame count. At uptime 12250 ms the arc starts at
            // 250 × 0.36 = 90 degrees, so missed frames do not slow the turn.
            float angle = (SystemClock.uptimeMillis() % 1000) * 360f / 1000;
            canvas.drawArc(oval, angle, 270, false, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void start() {
            if (!running) {
                running = true;
                // The running flag stops a second start from posting a second chain of frames.
                scheduleSelf(this, SystemClock.uptimeMillis() + FRAME);
            }
        }

        @Override
        public void stop() {
            running = false;
            unscheduleSelf(this);
        }

        @Override
        public boolean isRunning() {
            return running;
        }

        @Override
        public void run() {
            // Each run redraws and posts the next one, so the chain lasts until stop clears the
            // flag and unschedules it.
            if (running) {
                invalidateSelf();
                scheduleSelf(this, SystemClock.uptimeMillis() + FRAME);
            }
        }
    }
}
