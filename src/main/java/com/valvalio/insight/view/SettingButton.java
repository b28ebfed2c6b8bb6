/*
 * A TextView that keeps the text from its layout as a fixed title. Each setStatus rebuilds the
 * text as title, newline and status, with the status at 80 % size. off dims the view and clears
 * its activated state.
 */
package com.valvalio.insight.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A setting tile: its title (the text given in the layout) with the current value below it in
 * smaller type. A setting that is off ("no change") is drawn dimmed.
 */
public class SettingButton extends TextView {

    private final CharSequence title;

    public SettingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Captured once in the constructor, so later setText calls, including setStatus, leave the
        // title as it was.
        title = getText();
        setClickable(true);
    }

    public void setStatus(String status) {
        SpannableStringBuilder text = new SpannableStringBuilder(title);
        if (text.length() > 0)
            text.append('\n');
        int start = text.length();
        text.append(status);
        text.setSpan(new RelativeSizeSpan(0.8f), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(text);
    }

    public void setStatus(int resId) {
        setStatus(getResources().getString(resId));
    }

    /**
     * Marks the setting as off (left unchanged by the mode) or on; the activated state follows it.
     */
    public void off(boolean off) {
        // Off is 50 % opacity and not activated; on is fully opaque and activated.
        setActivated(!off);
        setAlpha(off ? 0.5f : 1f);
    }
}
