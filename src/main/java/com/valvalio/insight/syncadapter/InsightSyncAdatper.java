/*
 * Runs one feed update inline on the sync thread for each sync, unless the preference to sync
 * feeds only on Wi-Fi is on and the device is not on Wi-Fi.
 */
package com.valvalio.insight.syncadapter;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.valvalio.insight.app.InsightPreferences;
import com.valvalio.insight.jobs.FeedUpdateJob;
import com.cocosw.accessory.connectivity.NetworkConnectivity;
import com.cocosw.framework.log.Log;
import com.cocosw.framework.syncadapter.CocoSyncAdapter;

public class InsightSyncAdatper extends CocoSyncAdapter {

    public InsightSyncAdatper(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @Override
    protected void run(Account account, Bundle extras, String authority,
            ContentProviderClient provider, SyncResult syncResult)
            throws Throwable {
        Log.i("同步线程运行中");
        if (InsightPreferences.getInstance().isFeedSyncOnlyWifi()
                && !NetworkConnectivity.getInstance(getContext()).isWifi()) {
            Log.d("只在wifi环境下同步消息已打开，当前不是wifi环境，忽略消息同步！");
            return;
        }
        // The job runs directly rather than through JobService, so no context is set on it and any
        // throwable it raises propagates out of run.
        new FeedUpdateJob().onRun();
        Log.i("同步线程运行结束");
    }
}
