package com.cocosw.accessory.view;

public final class R {
    public static final class styleable {
        public static final int[] AutofitTextView = { 0x7f010031, 0x7f010032, 0x7f010050 };
        public static final int AutofitTextView_minTextSize = 2;
        public static final int AutofitTextView_precision = 0;
        public static final int AutofitTextView_sizeToFit = 1;
        public static final int[] BackdropImageView = { 0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036 };
        public static final int BackdropImageView_friction = 3;
        public static final int BackdropImageView_maxScrim = 1;
        public static final int BackdropImageView_minScrim = 0;
        public static final int BackdropImageView_scrimColor = 2;
        public static final int[] BezelImageView = { 0x7f010037, 0x7f010038, 0x7f010039 };
        public static final int BezelImageView_borderDrawable = 1;
        public static final int BezelImageView_desaturateOnPress = 2;
        public static final int BezelImageView_maskDrawable = 0;
        public static final int[] CheckedView = { 0x7f010045, 0x7f010046 };
        public static final int CheckedView_checkMark = 1;
        public static final int CheckedView_checked = 0;
        public static final int[] CollapsingTitleLayout = { 0x01010098, 0x7f01004d, 0x7f01004e, 0x7f01004f, 0x7f010050 };
        public static final int CollapsingTitleLayout_android_textColor = 0;
        public static final int CollapsingTitleLayout_collapsedTextSize = 3;
        public static final int CollapsingTitleLayout_expandedMargin = 1;
        public static final int CollapsingTitleLayout_expandedTextSize = 2;
        public static final int CollapsingTitleLayout_minTextSize = 4;
        public static final int[] DrawShadowFrameLayout = { 0x7f01006a, 0x7f01006b };
        public static final int DrawShadowFrameLayout_shadowDrawable = 0;
        public static final int DrawShadowFrameLayout_shadowVisible = 1;
        public static final int[] ExpandingTextView = { 0x7f010074, 0x7f010075 };
        public static final int ExpandingTextView_collapsed_maxLines = 1;
        public static final int ExpandingTextView_expanded = 0;
        public static final int[] ForegroundImageView = { 0x01010109 };
        public static final int ForegroundImageView_android_foreground = 0;
        public static final int[] ForegroundLinearLayout = { 0x01010109, 0x01010200, 0x01010528 };
        public static final int ForegroundLinearLayout_android_foreground = 0;
        public static final int ForegroundLinearLayout_android_foregroundGravity = 1;
        public static final int ForegroundLinearLayout_android_foregroundInsidePadding = 2;
        public static final int[] ForegroundRelativeLayout = { 0x01010109, 0x01010200, 0x01010528 };
        public static final int ForegroundRelativeLayout_android_foreground = 0;
        public static final int ForegroundRelativeLayout_android_foregroundGravity = 1;
        public static final int ForegroundRelativeLayout_android_foregroundInsidePadding = 2;
        public static final int[] MultiSwipeRefreshLayout = { 0x7f01008b };
        public static final int MultiSwipeRefreshLayout_foreground = 0;
        public static final int[] StickyScrollView = { 0x7f0100b5, 0x7f0100b6 };
        public static final int StickyScrollView_stuckShadowDrawable = 1;
        public static final int StickyScrollView_stuckShadowHeight = 0;
    }
}
