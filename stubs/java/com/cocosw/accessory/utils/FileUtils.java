/* Stand-in for the maker's accessory library (com.cocosw.accessory.utils.FileUtils): the cache
 * directory and readable file sizes. */
package com.cocosw.accessory.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * File helpers.
 */
public class FileUtils {

    /**
     * The external cache directory when external storage is mounted, else the internal one.
     */
    public static File getCacheDir(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File dir = context.getExternalCacheDir();
            if (dir != null) {
                return dir;
            }
        }
        return context.getCacheDir();
    }

    /**
     * A byte count as text, e.g. 512 B, 1.5 KB, 12.3 MB, 1.02 GB.
     */
    public static String size(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        double kb = bytes / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%.1f KB", kb);
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return String.format(Locale.US, "%.1f MB", mb);
        }
        return String.format(Locale.US, "%.2f GB", mb / 1024.0);
    }
}
