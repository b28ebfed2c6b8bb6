/*
 * Stand-in for the maker's com.cocosw.framework.exception.ExceptionManager: the one place errors
 * that the app cannot recover from are reported; here they go to the log.
 */
package com.cocosw.framework.exception;

import android.content.Context;

import com.cocosw.framework.log.Log;

public final class ExceptionManager {

    private ExceptionManager() {
    }

    /**
     * Reports an error raised by source (any object, named in the report).
     */
    public static void error(Throwable e, Context context, Object source) {
        String where = source == null ? "unknown" : source.getClass().getName();
        Log.e(e, "Error in %s (%s)", where, context == null ? "no context" : context.getPackageName());
    }
}
