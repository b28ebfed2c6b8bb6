/*
 * Broadcast receiver that turns package-added and package-removed broadcasts into install or
 * uninstall jobs queued on JobService, keyed by package name.
 */
package com.valvalio.insight.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valvalio.insight.jobs.AppInstallJob;
import com.valvalio.insight.jobs.AppUninstallJob;
import com.valvalio.insight.service.JobService;
import com.cocosw.framework.log.Log;

public class InstalledReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            // Package broadcasts carry a package: URI whose scheme-specific part is the bare
            // package name; an intent with no data throws here and is caught below.
            String packageName = intent.getData().getSchemeSpecificPart();

            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) { // 安装
                JobService.add(new AppInstallJob(packageName));

            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) { // 卸载
                JobService.add(new AppUninstallJob(packageName));
            }
        } catch (final Exception e) {
            Log.e(e);
        }
    }

}
