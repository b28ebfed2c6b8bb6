/*
 * Stores one wallpaper image per mode, as a file named by the mode id in the internal wp folder,
 * sized to WallpaperManager's desired minimum dimensions. initWallpager resets the folder and
 * fills files 1 to 6 from bundled assets. load reads a mode's file and falls back to file 1. The
 * save and delete methods replace or remove one mode's file.
 */
package com.valvalio.insight.utils;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.valvalio.insight.db.bean.Mode;
import com.squareup.picasso.Picasso;
import com.sromku.simple.storage.SimpleStorage;

import java.io.File;
import java.io.IOException;

public class WallPaperUtils {

    public static void initWallpager(Context context) {
        try {
            WallpaperManager wm = WallpaperManager.getInstance(context);
            // The whole wp folder is cleared first, so any wallpapers saved per mode are lost on
            // re-init.
            InsightUtils.deleteRecursive(SimpleStorage.getInternalStorage(context).getFile("wp"));
            // Picasso's get() loads synchronously and may not run on the main thread. Each asset
            // is scaled and centre-cropped to fill the desired size before it is written.
            SimpleStorage.getInternalStorage(context).createFile(
                    "wp",
                    "1",
                    Picasso.with(context).load(Uri.parse("file:///android_asset/wallpaper_home.png"))
                            .resize(wm.getDesiredMinimumWidth(), wm.getDesiredMinimumHeight()).centerCrop().get());
            SimpleStorage.getInternalStorage(context).createFile(
                    "wp",
                    "2",
                    Picasso.with(context).load(Uri.parse("file:///android_asset/wallpaper_work.png"))
                            .resize(wm.getDesiredMinimumWidth(), wm.getDesiredMinimumHeight()).centerCrop().get());
            SimpleStorage.getInternalStorage(context).createFile(
                    "wp",
                    "3",
                    Picasso.with(context).load(Uri.parse("file:///android_asset/wallpaper_out.png"))
                            .resize(wm.getDesiredMinimumWidth(), wm.getDesiredMinimumHeight()).centerCrop().get());
            SimpleStorage.getInternalStorage(context).createFile(
                    "wp",
                    "4",
                    Picasso.with(context).load(Uri.parse("file:///android_asset/wallpaper_meeting.png"))
                            .resize(wm.getDesiredMinimumWidth(), wm.getDesiredMinimumHeight()).centerCrop().get());
            SimpleStorage.getInternalStorage(context).createFile(
                    "wp",
                    "5",
                    Picasso.with(context).load(Uri.parse("file:///android_asset/wallpaper_study.jpg"))
                            .resize(wm.getDesiredMinimumWidth(), wm.getDesiredMinimumHeight()).centerCrop().get());
            SimpleStorage.getInternalStorage(context).createFile(
                    "wp",
                    "6",
                    Picasso.with(context).load(Uri.parse("file:///android_asset/wallpaper_sleep.png"))
                            .resize(wm.getDesiredMinimumWidth(), wm.getDesiredMinimumHeight()).centerCrop().get());
        } catch (IOException e) {
            // An IOException stops the sequence, leaving the files written so far and none after.
            e.printStackTrace();
        }
    }

    public static File load(Mode mode, Context context) {
        File f = SimpleStorage.getInternalStorage(context).getFile("wp", "" + mode.getId());
        // A mode with no saved file, including one removed via delete, shows wallpaper 1, so file
        // 1 is expected to exist; initWallpager writes it first.
        if (!f.exists()) {
            f = SimpleStorage.getInternalStorage(context).getFile("wp", "1");
        }
        return f;
    }

    public static void saveWallpager(Context context, Mode mode, Bitmap bm) {
        // Overwrites the mode's file with the bitmap as given, without resizing.
        SimpleStorage.getInternalStorage(context).createFile("wp", "" + mode.getId(), bm);
    }

    public static void delete(Context context, Mode mode) {
        SimpleStorage.getInternalStorage(context).deleteFile("wp", "" + mode.getId());
    }

    public static void saveWallpager(Context context, Mode mode, Uri uri) {
        WallpaperManager wm = WallpaperManager.getInstance(context);
        // The image at uri is scaled and cropped like the defaults. A failed load is dropped
        // silently, and the mode keeps its old file.
        try {
            saveWallpager(context,
                    mode, Picasso.with(context).load(uri).resize(wm.getDesiredMinimumWidth(), wm.getDesiredMinimumHeight())
                            .centerCrop().get());
        } catch (IOException e) {
        }
    }
}
