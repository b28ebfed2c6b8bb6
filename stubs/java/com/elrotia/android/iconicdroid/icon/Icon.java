/* Stand-in for the iconic-font library's Icon: one glyph of an icon font. */
package com.elrotia.android.iconicdroid.icon;

/**
 * A glyph: its code point and the raw resource of the font that holds it.
 */
public interface Icon {
    int getIconUtfValue();

    /** A com.elrotia.android.iconicdroid.R.raw id. */
    int getFontRes();
}
