/*
 * Defines the common shape of every inbox item so call-log and RSS entries can be sorted and shown
 * together. compareTo orders items by timestamp() with the newest first. async() lets a row either
 * render at once through Callback.callback or do slow work through Callback.run on a pool thread.
 * In the second case, callback is not called; the list row at the given position is redrawn
 * instead.
 */
package com.valvalio.insight.module;

import android.content.Context;
import android.net.Uri;
import android.widget.ListView;

import com.valvalio.insight.utils.InsightUtils;
import com.cocosw.accessory.utils.AsyncTask;

import java.io.Serializable;

/**
 * <p>
 * 收件箱中对象抽象
 */
public abstract class Feed implements Serializable, Comparable<Feed> {

    private static final long serialVersionUID = 939254103972168026L;

    /**
     * The reversed comparison gives newest-first order: with this at 100 and another at 200,
     * Long.compare(200, 100) is positive, so this sorts after another.
     */
    @Override
    public int compareTo(final Feed another) {
        return Long.compare(another.timestamp(), this.timestamp());
    }

    public abstract long id();

    public abstract int feedtype();

    public abstract int unread();

    public abstract void markReaded();

    public abstract long timestamp();

    public abstract Uri getIcon();

    public abstract String getTitle();

    public abstract String getContent();

    /**
     * Delete it from provider
     *
     * @param context
     */
    public abstract boolean delete(Context context);

    public void async(final Callback callback, final ListView listView, final int position) {
        if (!callback.needAsync(this)) {
            callback.callback(this);
        } else {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(final Void... voids) {
                    callback.run(Feed.this);
                    return null;
                }

                @Override
                protected void onPostExecute(final Void aVoid) {
                    InsightUtils.updateItemAtPosition(listView, position);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }

    }


    public interface Callback<T extends Feed> {

        boolean needAsync(T feed);

        void run(T feed);

        void callback(T feed);

    }
}
