/* Stand-in for the tree.love download provider's download threads: fetches with OkHttp, resumes with a Range header, posts the notifications. */
package tree.love.providers.downloads;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the downloads of the process, two at a time, and keeps their rows and notifications up to
 * date.
 */
final class DownloadEngine {
    private static final String TAG = "DownloadEngine";
    private static final String CHANNEL = "downloads";
    static final String ACTION_LIST = "android.intent.action.DOWNLOAD_LIST";
    static final String ACTION_HIDE = "android.intent.action.DOWNLOAD_HIDE";

    private static final int VISIBILITY_VISIBLE = 0;
    private static final int VISIBILITY_VISIBLE_NOTIFY_COMPLETED = 1;
    private static final int VISIBILITY_HIDDEN = 2;
    private static final int VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION = 3;

    private static final long PROGRESS_INTERVAL_MS = 500;

    private static DownloadEngine instance;

    private final Context context;
    private final DownloadStore store;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Set<Long> active = new HashSet<Long>();
    private volatile OkHttpClient client = new OkHttpClient();

    static synchronized DownloadEngine get(Context context) {
        if (instance == null) {
            instance = new DownloadEngine(context.getApplicationContext());
        }
        return instance;
    }

    private DownloadEngine(Context context) {
        this.context = context;
        store = DownloadStore.get(context);
        // Nothing runs yet in this process: a row still marked running was cut off.
        store.resetInterrupted();
    }

    void setClient(OkHttpClient client) {
        this.client = client;
    }

    /**
     * Starts every pending download.
     */
    void startPending() {
        for (DownloadItem item : store.getAll()) {
            if (item.mStatus == DownloadManager.STATUS_PENDING) {
                start(item.id);
            }
        }
    }

    /**
     * Queues the download unless it is already running or done.
     */
    void start(final long id) {
        DownloadItem item = store.get(id);
        if (item == null || item.mStatus == DownloadManager.STATUS_SUCCESSFUL) {
            return;
        }
        synchronized (active) {
            if (!active.add(id)) {
                return;
            }
        }
        item.mStatus = DownloadManager.STATUS_PENDING;
        store.update(item);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(id);
                } finally {
                    synchronized (active) {
                        active.remove(id);
                    }
                }
            }
        });
    }

    /**
     * Hides the notification of a download for good.
     */
    void hide(long id) {
        DownloadItem item = store.get(id);
        if (item != null) {
            item.mVisibility = VISIBILITY_HIDDEN;
            store.update(item);
        }
        notificationManager().cancel(TAG, (int) id);
    }

    private void download(long id) {
        DownloadItem item = store.get(id);
        if (item == null) {
            return;
        }
        if (!networkAllowed(item.mAllowedNetworkTypes)) {
            Log.i(TAG, "download " + id + " waits for an allowed network");
            finish(item, DownloadManager.STATUS_PAUSED);
            return;
        }
        item.mStatus = DownloadManager.STATUS_RUNNING;
        store.update(item);
        showProgress(item);

        File file = new File(item.mFileName);
        long have = file.exists() ? file.length() : 0;
        Response response = null;
        try {
            com.squareup.okhttp.Request.Builder request = new com.squareup.okhttp.Request.Builder().url(item.mUri);
            if (have > 0) {
                request.header("Range", "bytes=" + have + "-");
            }
            response = client.newCall(request.build()).execute();
            int code = response.code();
            boolean append;
            if (code == 206 && have > 0) {
                append = true;
            } else if (code == 200) {
                append = false;
                have = 0;
            } else if (code == 416 && have > 0 && have == item.mTotalBytes) {
                item.mCurrentBytes = have;
                finish(item, DownloadManager.STATUS_SUCCESSFUL);
                return;
            } else {
                Log.w(TAG, "download " + id + " failed: HTTP " + code);
                finish(item, DownloadManager.STATUS_FAILED);
                return;
            }
            long length = response.body().contentLength();
            item.mTotalBytes = length < 0 ? -1 : have + length;
            item.mCurrentBytes = have;
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[8192];
                long shownAt = SystemClock.uptimeMillis();
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    item.mCurrentBytes += n;
                    long now = SystemClock.uptimeMillis();
                    if (now - shownAt >= PROGRESS_INTERVAL_MS) {
                        shownAt = now;
                        store.update(item);
                        showProgress(item);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            item.mTotalBytes = item.mCurrentBytes;
            finish(item, DownloadManager.STATUS_SUCCESSFUL);
        } catch (IOException e) {
            // Cut off: the file keeps what arrived, and a resume asks for the rest.
            Log.w(TAG, "download " + id + " interrupted", e);
            item.mCurrentBytes = file.exists() ? file.length() : 0;
            finish(item, DownloadManager.STATUS_PAUSED);
        } catch (RuntimeException e) {
            Log.w(TAG, "download " + id + " failed", e);
            finish(item, DownloadManager.STATUS_FAILED);
        } finally {
            if (response != null) {
                try {
                    response.body().close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void finish(DownloadItem item, int status) {
        item.mStatus = status;
        store.update(item);
        NotificationManager nm = notificationManager();
        boolean done = status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED;
        if (done && (item.mVisibility == VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                || item.mVisibility == VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION)) {
            Notification.Builder b = builder(item)
                    .setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setContentText(status == DownloadManager.STATUS_SUCCESSFUL ? "下载完成" : "下载失败")
                    .setAutoCancel(true)
                    .setDeleteIntent(broadcast(ACTION_HIDE, item.id));
            nm.notify(TAG, (int) item.id, b.build());
        } else {
            nm.cancel(TAG, (int) item.id);
        }
    }

    private void showProgress(DownloadItem item) {
        if (item.mVisibility != VISIBILITY_VISIBLE && item.mVisibility != VISIBILITY_VISIBLE_NOTIFY_COMPLETED) {
            return;
        }
        boolean known = item.mTotalBytes > 0;
        Notification.Builder b = builder(item)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentText(item.mDescription)
                .setOngoing(true)
                .setProgress(known ? 100 : 0, known ? (int) (item.mCurrentBytes * 100 / item.mTotalBytes) : 0, !known);
        notificationManager().notify(TAG, (int) item.id, b.build());
    }

    @SuppressWarnings("deprecation")
    private Notification.Builder builder(DownloadItem item) {
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = notificationManager();
            if (nm.getNotificationChannel(CHANNEL) == null) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL, "下载", NotificationManager.IMPORTANCE_LOW));
            }
            b = new Notification.Builder(context, CHANNEL);
        } else {
            b = new Notification.Builder(context);
        }
        return b.setContentTitle(item.mTitle).setContentIntent(broadcast(ACTION_LIST, item.id));
    }

    /**
     * A broadcast to {@link DownloadReceiver} naming the download.
     */
    private PendingIntent broadcast(String action, long id) {
        Intent intent = new Intent(action, ContentUris.withAppendedId(Downloads.Impl.ALL_DOWNLOADS_CONTENT_URI, id),
                context, DownloadReceiver.class);
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private boolean networkAllowed(int allowedTypes) {
        // With the mobile flag set, this stub lets the download start without checking whether any
        // network is connected at all. The platform's download provider first requires an active,
        // connected network and otherwise leaves the download waiting.
        if ((allowedTypes & DownloadManager.NETWORK_MOBILE) != 0) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
