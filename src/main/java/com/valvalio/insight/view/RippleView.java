/*
 * A FrameLayout whose foreground is a RippleDrawable, drawn above the children, so pressing the
 * container shows the ripple over its content. setRippleColor changes the colour but keeps the
 * fixed translucency.
 */
package com.valvalio.insight.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A container that shows a ripple over its content when it is pressed (a list row).
 */
public class RippleView extends FrameLayout {

    /**
     * Opacity of the ripple, so that the content stays visible through it.
     */
    private static final int RIPPLE_ALPHA = 0x40;

    private final RippleDrawable ripple;

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The white mask only limits the ripple to the view's bounds and is not itself drawn.
        // setRippleColor keeps RIPPLE_ALPHA and drops the given colour's own alpha.
        ripple = new RippleDrawable(ColorStateList.valueOf(Color.argb(RIPPLE_ALPHA, 0, 0, 0)), null,
                new ColorDrawable(Color.WHITE));
        setForeground(ripple);
    }

    public void setRippleColor(int color) {
        ripple.setColor(ColorStateList.valueOf(
                Color.argb(RIPPLE_ALPHA, Color.red(color), Color.green(color), Color.blue(color))));
    }
}
