/*
 * Part of the stand-in for the maker's com.cocosw.framework.core: the loader behind Base and
 * BaseFragment. It runs the screen's pendingData on a background thread (AsyncTaskLoader) and
 * keeps the result, or the exception it threw, for delivery on the main thread.
 */
package com.cocosw.framework.core;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

final class DataLoader<D> extends AsyncTaskLoader<D> {

    interface Source<D> {
        /**
         * Main thread, when a load starts.
         */
        void started();

        /**
         * Background thread.
         */
        D load(Bundle args) throws Exception;
    }

    private final Bundle args;
    private final Source<D> source;
    private D data;
    private boolean loaded;
    private volatile Exception error;
    private volatile boolean running;

    DataLoader(Context context, Bundle args, Source<D> source) {
        super(context);
        this.args = args;
        this.source = source;
    }

    Exception getError() {
        return error;
    }

    boolean isRunning() {
        return running;
    }

    @Override
    protected void onStartLoading() {
        if (loaded && !takeContentChanged()) {
            deliverResult(data);
        } else {
            source.started();
            running = true;
            forceLoad();
        }
    }

    @Override
    public D loadInBackground() {
        try {
            error = null;
            return source.load(args);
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
