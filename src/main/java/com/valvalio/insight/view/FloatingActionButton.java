/*
 * Slides the button down out of its laid-out place on hide and back on show, over 200 ms. The
 * visible flag makes repeated calls do nothing, and each call cancels the running animation so the
 * new one starts from the current position.
 */
package com.valvalio.insight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageButton;

/**
 * A floating action button that slides out below its parent's bottom edge on hide and back on
 * show (the list hides it while scrolling up).
 */
public class FloatingActionButton extends ImageButton {

    private static final int DURATION = 200;

    private boolean visible = true;

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        if (!visible) {
            visible = true;
            animate().cancel();
            animate().translationY(0).setDuration(DURATION);
        }
    }

    public void hide() {
        if (visible) {
            visible = false;
            // Moves the button down by its own height plus its bottom margin; example: 56 high
            // with a 16 margin slides 72.
            int distance = getHeight();
            if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
                distance += ((ViewGroup.MarginLayoutParams) getLayoutParams()).bottomMargin;
            animate().cancel();
            animate().translationY(distance).setDuration(DURATION);
        }
    }
}
