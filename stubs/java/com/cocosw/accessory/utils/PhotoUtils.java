/* Stand-in for the maker's accessory library (com.cocosw.accessory.utils.PhotoUtils): turns the
 * result of a photo pick into a file in a temp directory. */
package com.cocosw.accessory.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Photo results of a fragment: a pick (request 0x5101) result is copied from the returned content
 * uri into the temp directory.
 */
public class PhotoUtils {

    private static final int REQUEST_PICK = 0x5101;

    private final Fragment fragment;
    private File tempDir;

    public PhotoUtils(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The directory that receives the photo files.
     */
    public void SetTempDir(File dir) {
        this.tempDir = dir;
    }

    /**
     * The photo file of a finished pick request, or null for other requests, a cancelled one,
     * or a copy that failed.
     */
    public File onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || tempDir == null) {
            return null;
        }
        if (requestCode != REQUEST_PICK || data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        File file = new File(tempDir, "photo_" + System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = fragment.getActivity().getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                OutputStream out = new FileOutputStream(file);
                try {
                    ByteStreams.copy(in, out);
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return file;
        } catch (IOException e) {
            file.delete();
            return null;
        }
    }
}
