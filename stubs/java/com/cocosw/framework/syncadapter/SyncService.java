/*
 * Stand-in for the maker's com.cocosw.framework.syncadapter.SyncService: the bound service through
 * which the system runs the app's sync adapter (one per process).
 */
package com.cocosw.framework.syncadapter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class SyncService extends Service {

    private static final Object LOCK = new Object();
    private static CocoSyncAdapter adapter;

    /**
     * Builds the app's sync adapter.
     */
    protected abstract CocoSyncAdapter getSyncAdatper();

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (LOCK) {
            if (adapter == null) {
                adapter = getSyncAdatper();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return adapter.getSyncAdapterBinder();
    }
}
