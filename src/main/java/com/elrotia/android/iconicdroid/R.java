package com.elrotia.android.iconicdroid;

public final class R {
    public static final class raw {
        public static final int android = 0x7f070000;
        public static final int entypo = 0x7f070002;
        public static final int entypo_social = 0x7f070003;
        public static final int font_awesome = 0x7f070004;
        public static final int iconic = 0x7f070005;
        public static final int webhostinghub_glyphs = 0x7f070006;
    }
}
