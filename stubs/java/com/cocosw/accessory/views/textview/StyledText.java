/* Stand-in for the maker's accessory library (com.cocosw.accessory.views.textview.StyledText): a
 * SpannableStringBuilder with chained styled appends. */
package com.cocosw.accessory.views.textview;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Styled text built by chained appends.
 */
public class StyledText extends SpannableStringBuilder {

    /**
     * Appends the text (nothing for null).
     */
    @Override
    public StyledText append(CharSequence text) {
        if (text != null) {
            super.append(text);
        }
        return this;
    }

    /**
     * Appends the text (nothing for null) in the given color.
     */
    public StyledText foreground(CharSequence text, int color) {
        if (text == null) {
            return this;
        }
        int start = length();
        super.append(text);
        setSpan(new ForegroundColorSpan(color), start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
}
