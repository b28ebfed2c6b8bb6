/* Stand-in for the maker's undo bar library (com.cocosw.undobar.UndoBarController): a bar at the
 * bottom of an activity with a message and an action button, hiding itself after a while. */
package com.cocosw.undobar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bar view, added over the bottom of the activity's content. One bar per activity: showing a
 * new one replaces the message and action of the one on screen.
 */
public class UndoBarController extends LinearLayout {

    /** How long a bar stays on screen. */
    private static final long DURATION = 5000;
    /** Label of the action button when no style is given. */
    private static final String DEFAULT_LABEL = "撤销";

    /**
     * Told when the bar's action button is pressed.
     */
    public interface UndoListener {
        void onUndo(Parcelable token);
    }

    private final TextView message;
    private final TextView button;
    private UndoListener listener;
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private UndoBarController(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xee323232);
        setPadding(dp(16), dp(8), dp(8), dp(8));
        setMinimumHeight(dp(48));

        message = new TextView(context);
        message.setTextColor(Color.WHITE);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(message, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        button = new TextView(context);
        button.setTextColor(0xff80cbc4);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(16), dp(8), dp(16), dp(8));
        button.setCompoundDrawablePadding(dp(8));
        button.setClickable(true);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UndoListener l = listener;
                hide();
                if (l != null) {
                    // The listener always gets a null token here, while the library passes on the
                    // Parcelable set with the builder's token().
                    l.onUndo(null);
                }
            }
        });
        addView(button, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /** The bar of the activity, made and added to its content when missing. */
    private static UndoBarController of(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof UndoBarController) {
                return (UndoBarController) content.getChildAt(i);
            }
        }
        UndoBarController bar = new UndoBarController(activity);
        bar.setVisibility(GONE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        content.addView(bar, lp);
        return bar;
    }

    private void show(CharSequence text, UndoBarStyle style, UndoListener l) {
        removeCallbacks(hideTask);
        listener = l;
        message.setText(text);
        if (l != null) {
            button.setText(style != null ? getContext().getText(style.titleRes) : DEFAULT_LABEL);
            button.setCompoundDrawablesWithIntrinsicBounds(
                    style != null ? style.iconRes : 0, 0, 0, 0);
            button.setVisibility(VISIBLE);
        } else {
            button.setVisibility(GONE);
        }
        bringToFront();
        setAlpha(1f);
        setVisibility(VISIBLE);
        postDelayed(hideTask, DURATION);
    }

    private void hide() {
        removeCallbacks(hideTask);
        listener = null;
        setVisibility(GONE);
    }

    /**
     * Builds and shows a bar on an activity.
     */
    public static class UndoBar {

        private final Activity activity;
        private CharSequence message;
        private UndoBarStyle style;
        private UndoListener listener;

        public UndoBar(Activity activity) {
            this.activity = activity;
        }

        public UndoBar message(int messageRes) {
            this.message = activity.getText(messageRes);
            return this;
        }

        public UndoBar style(UndoBarStyle style) {
            this.style = style;
            return this;
        }

        /**
         * The listener of the action button; without one the bar shows only the message.
         */
        public UndoBar listener(UndoListener listener) {
            this.listener = listener;
            return this;
        }

        public void show() {
            of(activity).show(message, style, listener);
        }
    }
}
