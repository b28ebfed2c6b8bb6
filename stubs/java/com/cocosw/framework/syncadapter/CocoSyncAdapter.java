/*
 * Stand-in for the maker's com.cocosw.framework.syncadapter.CocoSyncAdapter: a sync adapter that
 * runs the app's sync work (run) and counts a failure of it in the sync result.
 */
package com.cocosw.framework.syncadapter;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.cocosw.framework.log.Log;

public abstract class CocoSyncAdapter extends AbstractThreadedSyncAdapter {

    public CocoSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    /**
     * The sync work; runs on the sync thread.
     */
    protected abstract void run(Account account, Bundle extras, String authority,
                                ContentProviderClient provider, SyncResult syncResult) throws Throwable;

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {
        try {
            run(account, extras, authority, provider, syncResult);
        } catch (Throwable t) {
            Log.e(t, "Sync of %s failed", authority);
            syncResult.stats.numIoExceptions++;
        }
    }
}
