/* Stand-in for the colour-picker library's ColorPickerSwatch: one round colour swatch, checked when it is the selected colour. */
package com.fourmob.colorpicker;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A round swatch of one colour with a check mark when checked; a tap reports the colour to the
 * listener.
 */
public class ColorPickerSwatch extends FrameLayout implements View.OnClickListener {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private int mColor;

    private OnColorSelectedListener mOnColorSelectedListener;

    private final TextView mCheckmark;

    public ColorPickerSwatch(Context context, AttributeSet attrs) {
        this(context, 0, false, null);
    }

    public ColorPickerSwatch(Context context, int color, boolean checked, OnColorSelectedListener listener) {
        super(context);
        mColor = color;
        mOnColorSelectedListener = listener;
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(color);
        setBackgroundDrawable(circle);
        mCheckmark = new TextView(context);
        mCheckmark.setText("\u2713");
        mCheckmark.setTextColor(0xffffffff);
        mCheckmark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mCheckmark.setGravity(Gravity.CENTER);
        mCheckmark.setVisibility(checked ? View.VISIBLE : View.GONE);
        addView(mCheckmark, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mOnColorSelectedListener != null) {
            mOnColorSelectedListener.onColorSelected(mColor);
        }
    }
}
