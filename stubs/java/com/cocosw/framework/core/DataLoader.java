/*
 * Part of the stand-in for the maker's com.cocosw.framework.core: the loader behind Base and
 * BaseFragment. It runs the screen's pendingData on a background thread (AsyncTaskLoader) and
 * keeps the result, or the exception it threw, for delivery on the main thread.
 */
package com.cocosw.framework.core;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import com.cocosw.framework.exception.CocoException;
import com.cocosw.framework.log.Log;
import com.cocosw.framework.uiquery.CocoQuery;

final class DataLoader<D> extends AsyncTaskLoader<D> {

    /**
     * The screen the loader works for (Base or BaseFragment).
     */
    interface Screen<D> {
        /**
         * Background thread.
         */
        D pendingData(Bundle args) throws Exception;

        /**
         * Main thread: pendingData returned data.
         */
        void onLoaderDone(D data);

        /**
         * Main thread: pendingData failed with e.
         */
        void showError(Exception e);
    }

    private final Bundle args;
    private final Screen<D> screen;
    private final Runnable started;
    private D data;
    private boolean loaded;
    private volatile Exception error;
    private volatile boolean running;

    /**
     * @param started run on the main thread when a load starts (null for nothing)
     */
    DataLoader(Context context, Bundle args, Screen<D> screen, Runnable started) {
        super(context);
        this.args = args;
        this.screen = screen;
        this.started = started;
    }

    /**
     * What the last load of loader threw; null if it did not, or if loader is no DataLoader.
     */
    static Exception errorOf(Loader<?> loader) {
        return loader instanceof DataLoader ? ((DataLoader<?>) loader).error : null;
    }

    /**
     * The screens' default showError: logs e and toasts the message of a CocoException (q may be
     * null before the screen is set up).
     */
    static void report(Exception e, CocoQuery q) {
        Log.e(e);
        if (e instanceof CocoException && q != null) {
            q.toast(e.getMessage());
        }
    }

    /**
     * Main thread: hands a finished load to the screen, as data or as the error it threw.
     */
    static <D> void finish(Loader<D> loader, D data, Screen<D> screen) {
        Exception e = errorOf(loader);
        if (e != null) {
            screen.showError(e);
        } else {
            screen.onLoaderDone(data);
        }
    }

    boolean isRunning() {
        return running;
    }

    @Override
    protected void onStartLoading() {
        if (loaded && !takeContentChanged()) {
            deliverResult(data);
        } else {
            if (started != null) {
                started.run();
            }
            running = true;
            forceLoad();
        }
    }

    @Override
    public D loadInBackground() {
        try {
            error = null;
            return screen.pendingData(args);
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    public void deliverResult(D result) {
        running = false;
        data = result;
        loaded = true;
        super.deliverResult(result);
    }

    @Override
    public void onCanceled(D result) {
        running = false;
    }

    @Override
    protected void onReset() {
        super.onReset();
        cancelLoad();
        running = false;
        loaded = false;
        data = null;
    }
}
