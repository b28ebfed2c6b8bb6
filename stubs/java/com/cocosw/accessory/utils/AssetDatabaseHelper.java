/* Stand-in for the maker's accessory library (com.cocosw.accessory.utils.AssetDatabaseHelper): puts a
 * database shipped in the assets in place on first run. */
package com.cocosw.accessory.utils;

import android.content.Context;

import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the asset named like the database to the app's database path.
 */
public class AssetDatabaseHelper {

    private final Context context;
    private final String dbName;

    public AssetDatabaseHelper(Context context, String dbName) {
        this.context = context;
        this.dbName = dbName;
    }

    /**
     * Copies the asset dbName to the database path when no database of that name exists yet.
     */
    public void importIfNotExist() throws IOException {
        File target = context.getDatabasePath(dbName);
        if (target.exists()) {
            return;
        }
        File dir = target.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File part = new File(target.getPath() + ".part");
        InputStream in = context.getAssets().open(dbName);
        try {
            OutputStream out = new FileOutputStream(part);
            try {
                ByteStreams.copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        if (!part.renameTo(target)) {
            part.delete();
            throw new IOException("Cannot move " + part + " to " + target);
        }
    }
}
