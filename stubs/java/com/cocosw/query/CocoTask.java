/*
 * Stand-in for the maker's com.cocosw.query.CocoTask: a piece of work run on a background thread
 * whose outcome is handed back on the main thread (callback or failcallback, then end), with an
 * optional progress dialog shown while it runs.
 */
package com.cocosw.query;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cocosw.framework.log.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public abstract class CocoTask<T> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "CocoTask");
            t.setDaemon(true);
            return t;
        }
    });

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private int dialogMessage;

    /**
     * Runs on a background thread.
     */
    public abstract T backgroundWork() throws Exception;

    /**
     * Main thread, after backgroundWork returned.
     */
    public void callback(T result) {
    }

    /**
     * Main thread, after backgroundWork threw; result is always null.
     */
    public void failcallback(T result, Exception e) {
        Log.e(e);
    }

    /**
     * Main thread, last, whatever the outcome.
     */
    public void end() {
    }

    /**
     * Shows a progress dialog with this message while the task runs (needs an activity context).
     */
    public CocoTask<T> dialog(int message) {
        dialogMessage = message;
        return this;
    }

    /**
     * Starts the task; context is used for the progress dialog.
     */
    public void execute(Context context) {
        final ProgressDialog progress;
        if (dialogMessage != 0 && context instanceof Activity && !((Activity) context).isFinishing()) {
            progress = new ProgressDialog(context);
            progress.setMessage(context.getText(dialogMessage));
            progress.setCancelable(false);
            progress.show();
        } else {
            progress = null;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                Exception error = null;
                try {
                    result = backgroundWork();
                } catch (Exception e) {
                    error = e;
                }
                final T r = result;
                final Exception ex = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progress != null && progress.isShowing()) {
                            try {
                                progress.dismiss();
                            } catch (IllegalArgumentException ignored) {
                                // the window is already gone with its activity
                            }
                        }
                        try {
                            if (ex == null) {
                                callback(r);
                            } else {
                                failcallback(null, ex);
                            }
                        } finally {
                            end();
                        }
                    }
                });
            }
        });
    }
}
