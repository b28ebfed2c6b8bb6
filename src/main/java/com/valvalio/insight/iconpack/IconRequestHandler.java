/*
 * Turns icon-scheme requests into bitmaps for Picasso. load parses the package and class from the
 * URI, then tries IconCache for the chosen pack's icon, then the activity's own icon, then the
 * application icon. Every failure is signalled with an IOException, which Picasso treats as a
 * failed load.
 */
package com.valvalio.insight.iconpack;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

/**
 * Picasso handler for the "icon:package/class" URIs of PackageUtils.getIconUri: the icon from
 * the chosen icon pack, or else the activity's own icon.
 */
public class IconRequestHandler extends RequestHandler {

    static final String SCHEME = "icon";

    private final IconCache iconCache;

    public IconRequestHandler(IconCache iconCache) {
        this.iconCache = iconCache;
    }

    @Override
    public boolean canHandleRequest(Request data) {
        return data.uri != null && SCHEME.equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        Uri uri = request.uri;
        String part = uri.getSchemeSpecificPart();
        int slash = part == null ? -1 : part.indexOf('/');
        // Example: icon:com.a/com.a.Main splits at index 5 into com.a and com.a.Main. A part with
        // no slash, a leading slash or a trailing slash is rejected.
        if (slash <= 0 || slash == part.length() - 1) {
            throw new IOException("Bad icon uri: " + uri);
        }
        String packageName = part.substring(0, slash);
        String className = part.substring(slash + 1);

        Bitmap bitmap = iconCache.getIcon(packageName, className);
        if (bitmap == null) {
            bitmap = IconCache.toBitmap(loadAppIcon(packageName, className));
        }
        if (bitmap == null) {
            throw new IOException("No icon for " + uri);
        }
        // Reported as loaded from disk, since nothing comes from memory or the network;
        // networkPolicy is not used.
        return new Result(bitmap, Picasso.LoadedFrom.DISK);
    }

    private Drawable loadAppIcon(String packageName, String className) throws IOException {
        PackageManager pm = context().getPackageManager();
        // Tries the activity's icon first. An unknown component falls back to the application's
        // icon, and an unknown package fails the request.
        try {
            return pm.getActivityIcon(new ComponentName(packageName, className));
        } catch (PackageManager.NameNotFoundException e) {
            try {
                return pm.getApplicationIcon(packageName);
            } catch (PackageManager.NameNotFoundException e1) {
                throw new IOException("Not installed: " + packageName);
            }
        }
    }

    /**
     * The context comes from IconCache, since this handler holds no other.
     */
    private Context context() {
        return iconCache.getContext();
    }
}
