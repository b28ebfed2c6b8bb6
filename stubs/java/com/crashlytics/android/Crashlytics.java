/* Stand-in for the Crashlytics SDK: messages and exceptions go to android.util.Log instead of a crash-report service. */
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

/**
 * Crash reporting through the log.
 */
public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void start(Context context) {
        // Only writes a log line, while the SDK's start also sets up crash reporting, which
        // catches uncaught exceptions.
        Log.i(TAG, "started for " + context.getPackageName());
    }

    public static void log(String message) {
        Log.e(TAG, message);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logged exception", throwable);
    }
}
