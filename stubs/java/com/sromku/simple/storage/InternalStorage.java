/* Stand-in for the simple-storage library's InternalStorage: files and directories under the app's files directory. */
package com.sromku.simple.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Paths are relative to {@link Context#getFilesDir()}.
 */
public class InternalStorage {
    private static final String TAG = "InternalStorage";

    private final File root;

    InternalStorage(Context context) {
        root = context.getFilesDir();
    }

    public File getFile(String name) {
        return new File(root, name);
    }

    public File getFile(String directoryName, String fileName) {
        return new File(new File(root, directoryName), fileName);
    }

    /**
     * Writes the bitmap as PNG, creating the directory if needed.
     *
     * @return whether the file was written
     */
    public boolean createFile(String directoryName, String fileName, Bitmap bitmap) {
        File dir = new File(root, directoryName);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.w(TAG, "cannot create " + dir);
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, fileName));
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + fileName, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * @return whether the file existed and was deleted
     */
    public boolean deleteFile(String directoryName, String fileName) {
        return getFile(directoryName, fileName).delete();
    }
}
