/* Stand-in for the iconic-font library's EntypoIcon: the Entypo glyphs the app uses. */
package com.elrotia.android.iconicdroid.icon;

import com.elrotia.android.iconicdroid.R;

/**
 * Entypo glyphs with their code points (font in R.raw.entypo).
 */
public enum EntypoIcon implements Icon {
    /**
     * The library's enum has many more glyphs than this stub lists.
     */
    DIRECTION(0x27a2),
    MAIL(0x2709),
    MAP(0xe727),
    PALETTE(0x1f3a8),
    PAPER_PLANE(0xe79b),
    PLUS(0x2795),
    SHARE(0xe73c);

    private final int mIconUtfValue;

    EntypoIcon(int iconUtfValue) {
        mIconUtfValue = iconUtfValue;
    }

    @Override
    public int getIconUtfValue() {
        return mIconUtfValue;
    }

    @Override
    public int getFontRes() {
        return R.raw.entypo;
    }
}
