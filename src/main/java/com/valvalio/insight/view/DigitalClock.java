/*
 * Shows the current time as hours and minutes: 24-hour form when the system asks for it, h:mm
 * without AM/PM otherwise. A broadcast receiver is registered while the view is attached and
 * removed on detach. It refreshes the text on each minute tick and on time or time-zone changes.
 * The text is also set at construction and on every attach, because no ticks arrive while the view
 * is detached.
 */
package com.valvalio.insight.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A text view showing the current time (hours and minutes, in the system's 12 or 24 hour format).
 * It updates every minute and when the time or time zone changes, while it is attached.
 */
public class DigitalClock extends TextView {

    private final BroadcastReceiver ticker = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTime();
        }
    };

    /**
     * Guards against registering twice and against unregistering a receiver that was never
     * registered.
     */
    private boolean registered;

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateTime();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            getContext().registerReceiver(ticker, filter);
            registered = true;
        }
        updateTime();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (registered) {
            getContext().unregisterReceiver(ticker);
            registered = false;
        }
    }

    private void updateTime() {
        String pattern = android.text.format.DateFormat.is24HourFormat(getContext()) ? "HH:mm" : "h:mm";
        setText(new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date()));
    }
}
