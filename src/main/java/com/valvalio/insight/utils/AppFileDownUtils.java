/*
 * Starts or continues the download of an app's package link through the download provider library.
 * The constructor injects mDownloadManager and starts DownloadService. start then looks for a
 * download already made for that link: a finished file is installed, a running one only produces a
 * message, and any other is resumed. Without an existing download it enqueues a new request that
 * follows the Wi-Fi-only preference.
 */
package com.valvalio.insight.utils;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.valvalio.insight.R;
import com.valvalio.insight.app.InsightPreferences;
import com.valvalio.insight.bean.AppOnline;
import com.cocosw.accessory.connectivity.NetworkConnectivity;
import com.cocosw.framework.app.Injector;

import javax.inject.Inject;

import tree.love.providers.downloads.DownloadItem;
import tree.love.providers.downloads.DownloadManager;
import tree.love.providers.downloads.DownloadReceiver;
import tree.love.providers.downloads.DownloadService;
import tree.love.providers.downloads.Downloads;

/**  
 * 应用下载工具类。
 */
public class AppFileDownUtils {
    private final Context context;
    private final AppOnline app;
    @Inject
    DownloadManager mDownloadManager;

    public AppFileDownUtils(Context context, AppOnline app) {
        // Injection comes before anything else, because startDownload relies on mDownloadManager.
        Injector.inject(this);
        Intent intent = new Intent();
        intent.setClass(context, DownloadService.class);
        // DownloadService is started on every construction, before any request is made.
        context.startService(intent);
        this.context = context;
        this.app = app;
    }

    private void startDownload(AppOnline app) {
        // A null app or an empty packagelink makes start do nothing.
        if (app != null && !TextUtils.isEmpty(app.packagelink)) {
            Uri srcUri = Uri.parse(app.packagelink);
            // When the Wi-Fi-only preference is on and the device is off Wi-Fi, only a toast is
            // shown, so even a finished download is not installed.
            if (InsightPreferences.getInstance().isDownloadOnlyWifi()
                    && !NetworkConnectivity.getInstance(context).isWifi()) {
                Toast.makeText(context, R.string.download_only_wifi_tip,
                        Toast.LENGTH_LONG).show();
            } else {
                // Existing downloads are matched by source URI, so a repeat call for the same link
                // reuses that entry.
                DownloadItem downloadInfo = mDownloadManager
                        .getInfoForUri(srcUri);
                if (downloadInfo != null) {
                    // 已下载完成
                    if (downloadInfo.mStatus == DownloadManager.STATUS_SUCCESSFUL) {
                        com.cocosw.accessory.utils.PackageUtils.installNormal(context,
                                downloadInfo.mFileName);
                        // After the install starts, a DOWNLOAD_HIDE broadcast for the entry's
                        // content URI is sent to DownloadReceiver.
                        Uri contentUri = ContentUris.withAppendedId(
                                Downloads.Impl.ALL_DOWNLOADS_CONTENT_URI,
                                downloadInfo.id);
                        Intent intent = new Intent(
                                "android.intent.action.DOWNLOAD_HIDE", contentUri,
                                context, DownloadReceiver.class);
                        context.sendBroadcast(intent);

                    } else if (downloadInfo.mStatus == DownloadManager.STATUS_RUNNING) { // 正在下载
                        Toast.makeText(context, "正在下载中...",
                                Toast.LENGTH_LONG).show();
                    } else {
                        // Any other status is resumed.
                        mDownloadManager.resumeDownload(downloadInfo.id);
                        Toast.makeText(context, "正在下载中...",
                                Toast.LENGTH_LONG).show();
                    }

                } else {
                    DownloadManager.Request downloadRequest = new DownloadManager.Request(
                            srcUri);
                    try {
                        downloadRequest.setDestinationInExternalPublicDir(
                                Environment.DIRECTORY_DOWNLOADS, "/");
                    } catch (Exception e) {
                        // If setting the public Downloads folder throws, the request falls back to
                        // the cache destination.
                        downloadRequest.setDestinationToCache(context,
                                "download");
                    }
                    // This branch is reached off Wi-Fi only when the preference is off. With the
                    // preference on, the network limit keeps the transfer on Wi-Fi if the
                    // connection changes later.
                    if (InsightPreferences.getInstance().isDownloadOnlyWifi()) {
                        // 仅允许wifi下载
                        downloadRequest
                                .setAllowedNetworkTypes(DownloadManager.NETWORK_WIFI);
                    }
                    downloadRequest.setTitle(app.title);
                    downloadRequest.setDescription("下载中...");
                    downloadRequest.setIcon(Uri.parse(app.iconlink1));
                    downloadRequest
                            .setNotificationVisibility(1);

                    mDownloadManager.enqueue(downloadRequest);
                }

            }
        }
    }

    public void start() {
        startDownload(app);
    }
}
