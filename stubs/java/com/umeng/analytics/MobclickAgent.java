/* Stand-in for the Umeng analytics SDK's MobclickAgent: events and page sessions are written to the log instead of being sent. */
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.Map;

/**
 * Records custom events and activity sessions through {@link Log}.
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    private static long resumedAt;

    /**
     * Whether crashes would be reported as events; this stand-in reports none either way.
     */
    public static void setCatchUncaughtExceptions(boolean enabled) {
        Log.d(TAG, "catch uncaught exceptions: " + enabled);
    }

    public static void onResume(Context context) {
        resumedAt = SystemClock.elapsedRealtime();
        Log.d(TAG, "resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        long duration = resumedAt == 0 ? 0 : SystemClock.elapsedRealtime() - resumedAt;
        resumedAt = 0;
        Log.d(TAG, "pause " + context.getClass().getName() + " after " + duration + " ms");
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        Log.d(TAG, "event " + eventId + " " + attributes);
    }
}
