/*
 * Broadcast receiver that queues a ModeChangeByTimeJob on JobService when it gets the app's own
 * mode-change action; other actions are ignored and any exception is only logged.
 */
package com.valvalio.insight.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valvalio.insight.jobs.ModeChangeByTimeJob;
import com.valvalio.insight.service.JobService;
import com.cocosw.framework.log.Log;

public class ModeChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            // Calling equals on the constant keeps a null action from throwing.
            if ("com.valvalio.insight.action.MODE_CHANGE_ACTION".equals(action)) {
                Log.d("ModeChangeReceiver.onReceive 根据时间模式切换");
                JobService.add(new ModeChangeByTimeJob());
            }
        } catch (Exception e) {
            Log.e(e);
        }
    }
}
