/* Stand-in for the maker's accessory library (com.cocosw.accessory.utils.AnimationHelper): ready-made
 * slide and fade view animations. */
package com.cocosw.accessory.utils;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * View animations; each takes an optional listener.
 */
public class AnimationHelper {

    private static final long DURATION = 300;
    private static final long QUICK = 150;

    private static Animation prepare(Animation animation, long duration,
                                     Animation.AnimationListener listener) {
        animation.setDuration(duration);
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        return animation;
    }

    private static Animation vertical(float from, float to) {
        return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
    }

    /**
     * Slides the view up from below its place.
     */
    public static Animation inFromBottomAnimation(Animation.AnimationListener listener) {
        Animation a = vertical(1f, 0f);
        a.setInterpolator(new DecelerateInterpolator());
        return prepare(a, DURATION, listener);
    }

    /**
     * Slides the view down out of its place.
     */
    public static Animation outToBottomAnimation(Animation.AnimationListener listener) {
        Animation a = vertical(0f, 1f);
        a.setInterpolator(new AccelerateInterpolator());
        return prepare(a, DURATION, listener);
    }

    /**
     * Like outToBottomAnimation, in half the time.
     */
    public static Animation outToBottomQuickAnimation(Animation.AnimationListener listener) {
        Animation a = vertical(0f, 1f);
        a.setInterpolator(new AccelerateInterpolator());
        return prepare(a, QUICK, listener);
    }

    public static Animation fadeIn(Animation.AnimationListener listener) {
        return prepare(new AlphaAnimation(0f, 1f), DURATION, listener);
    }

    public static Animation fadeOut(Animation.AnimationListener listener) {
        return prepare(new AlphaAnimation(1f, 0f), DURATION, listener);
    }
}
