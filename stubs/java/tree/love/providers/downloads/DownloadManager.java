/* Stand-in for the tree.love download provider's DownloadManager: queues downloads that DownloadEngine fetches with OkHttp into app storage. */
package tree.love.providers.downloads;

import android.app.ActivityThread;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.squareup.okhttp.OkHttpClient;

import java.io.File;

/**
 * Queues, finds and resumes downloads. The library reached its database through a content
 * provider; this stand-in keeps its table in the application's own database, so it takes the
 * process's application as its context.
 */
public class DownloadManager {
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_SUCCESSFUL = 8;
    public static final int STATUS_FAILED = 16;

    public static final int NETWORK_MOBILE = 1;
    public static final int NETWORK_WIFI = 2;

    /**
     * What to download, where to, and how it shows.
     */
    public static class Request {
        private final Uri uri;
        private String dirType;
        private File dir;
        private String subPath;
        private CharSequence title;
        private CharSequence description;
        private Uri icon;
        private int allowedNetworkTypes = ~0;
        private int notificationVisibility;

        public Request(Uri uri) {
            this.uri = uri;
        }

        /**
         * Saves into the app's own files directory of that type (the library used the shared
         * one). A subPath ending in "/" keeps the name of the remote file.
         */
        public Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            this.dirType = dirType;
            this.dir = null;
            this.subPath = subPath;
            return this;
        }

        /**
         * Saves into the named folder of the app's cache directory.
         */
        public Request setDestinationToCache(Context context, String dirName) {
            this.dir = new File(context.getCacheDir(), dirName);
            this.dirType = null;
            this.subPath = null;
            return this;
        }

        /**
         * @param flags {@link #NETWORK_MOBILE} and/or {@link #NETWORK_WIFI}
         */
        public Request setAllowedNetworkTypes(int flags) {
            allowedNetworkTypes = flags;
            return this;
        }

        public Request setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Request setDescription(CharSequence description) {
            this.description = description;
            return this;
        }

        public Request setIcon(Uri icon) {
            this.icon = icon;
            return this;
        }

        /**
         * 0 shown while running, 1 also when done, 2 hidden, 3 only when done.
         */
        public Request setNotificationVisibility(int visibility) {
            notificationVisibility = visibility;
            return this;
        }
    }

    private final Context context;
    private final DownloadStore store;
    private final DownloadEngine engine;

    /**
     * This stub ignores both resolver and packageName, whereas the platform's download manager
     * keeps the resolver and sends every insert, query and update through it.
     */
    public DownloadManager(ContentResolver resolver, String packageName, OkHttpClient client) {
        context = ActivityThread.currentApplication();
        store = DownloadStore.get(context);
        engine = DownloadEngine.get(context);
        engine.setClient(client);
    }

    /**
     * Stores the request and starts it.
     *
     * @return the id of the new download
     */
    public long enqueue(Request request) {
        DownloadItem item = new DownloadItem();
        item.mUri = request.uri.toString();
        item.mTitle = request.title == null ? null : request.title.toString();
        item.mDescription = request.description == null ? null : request.description.toString();
        item.mIconUri = request.icon == null ? null : request.icon.toString();
        item.mFileName = destination(request).getAbsolutePath();
        item.mAllowedNetworkTypes = request.allowedNetworkTypes;
        item.mVisibility = request.notificationVisibility;
        item.mStatus = STATUS_PENDING;
        item.mTotalBytes = -1;
        long id = store.insert(item);
        engine.start(id);
        return id;
    }

    /**
     * The newest download of that URI, or null if there is none.
     */
    public DownloadItem getInfoForUri(Uri uri) {
        return store.getByUri(uri.toString());
    }

    /**
     * Restarts a download that is not running or done, from where its file ends.
     */
    public void resumeDownload(long id) {
        engine.start(id);
    }

    /**
     * Restarts every paused download.
     */
    public void resumeDownload() {
        for (DownloadItem item : store.getAll()) {
            if (item.mStatus == STATUS_PAUSED) {
                engine.start(item.id);
            }
        }
    }

    /**
     * Sets the allowed network types of every unfinished download.
     */
    public void changeNetworkType(int flags) {
        store.setAllowedNetworkTypes(flags);
    }

    /**
     * The local file: the folder the request names, and the name it gives or the remote file's
     * name, made unique among the files there.
     */
    private File destination(Request request) {
        File dir = request.dir;
        if (dir == null) {
            String type = request.dirType == null ? Environment.DIRECTORY_DOWNLOADS : request.dirType;
            dir = context.getExternalFilesDir(type);
            if (dir == null) {
                dir = new File(context.getFilesDir(), type);
            }
        }
        String name = request.subPath;
        if (name == null || name.endsWith("/")) {
            name = request.uri.getLastPathSegment();
            if (name == null || name.length() == 0) {
                name = "download";
            }
        }
        File file = new File(dir, name);
        String base = file.getName();
        int dot = base.lastIndexOf('.');
        for (int i = 1; file.exists(); i++) {
            file = new File(file.getParentFile(), dot > 0
                    ? base.substring(0, dot) + "-" + i + base.substring(dot) : base + "-" + i);
        }
        return file;
    }
}
