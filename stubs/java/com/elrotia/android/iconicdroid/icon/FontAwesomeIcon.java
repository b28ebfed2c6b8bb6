/* Stand-in for the iconic-font library's FontAwesomeIcon: the Font Awesome glyphs the app uses. */
package com.elrotia.android.iconicdroid.icon;

import com.elrotia.android.iconicdroid.R;

/**
 * Font Awesome glyphs with their code points (font in R.raw.font_awesome).
 */
public enum FontAwesomeIcon implements Icon {
    /**
     * The library's enum defines many more glyphs than the few this stub lists.
     */
    BELL(0xf0a2),
    BOOK(0xf02d),
    BRIEFCASE(0xf0b1),
    COG(0xf013),
    DASHBOARD(0xf0e4),
    HEADPHONES(0xf025),
    INBOX(0xf01c),
    LINK(0xf0c1),
    MOBILE_PHONE(0xf10b),
    MONEY(0xf0d6),
    PHONE(0xf095),
    PICTURE(0xf03e),
    REPLY(0xf112),
    SHOPPING_CART(0xf07a),
    TAGS(0xf02c),
    THUMBS_UP(0xf087),
    TROPHY(0xf091),
    WRENCH(0xf0ad);

    private final int mIconUtfValue;

    FontAwesomeIcon(int iconUtfValue) {
        mIconUtfValue = iconUtfValue;
    }

    @Override
    public int getIconUtfValue() {
        return mIconUtfValue;
    }

    @Override
    public int getFontRes() {
        return R.raw.font_awesome;
    }
}
