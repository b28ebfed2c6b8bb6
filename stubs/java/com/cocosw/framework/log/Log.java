/*
 * Stand-in for the maker's logging facade com.cocosw.framework.log.Log: static d/i/e calls that
 * hand the message on to Timber (the trees CocoApp plants).
 */
package com.cocosw.framework.log;

import timber.log.Timber;

public final class Log {

    private Log() {
    }

    /**
     * Logs any object by its string form, with no formatting.
     */
    public static void d(Object message) {
        Timber.d("%s", String.valueOf(message));
    }

    public static void d(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void d(Throwable t) {
        Timber.d(t, String.valueOf(t.getMessage()));
    }

    public static void i(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void e(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void e(Throwable t) {
        Timber.e(t, String.valueOf(t.getMessage()));
    }

    public static void e(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }
}
