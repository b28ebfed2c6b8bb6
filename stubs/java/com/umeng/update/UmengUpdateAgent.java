/* Stand-in for the Umeng update SDK's UmengUpdateAgent: every check answers "no update" through the listener, on the main thread. */
package com.umeng.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Checks for a new version of the app. There is no update service behind it, so the answer is
 * always "no update" (or "not on Wi-Fi" for an automatic check limited to Wi-Fi).
 */
public class UmengUpdateAgent {
    private static final String TAG = "UmengUpdateAgent";

    private static final int STATUS_NO = 1;
    private static final int STATUS_NONE_WIFI = 2;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static UmengUpdateListener listener;
    private static boolean onlyWifi = true;
    private static boolean autoPopup = true;

    /**
     * Automatic check: honours the Wi-Fi-only setting.
     */
    public static void update(Context context) {
        boolean wifi = isWifi(context);
        answer(onlyWifi && !wifi ? STATUS_NONE_WIFI : STATUS_NO);
    }

    /**
     * Check requested by the user: runs whatever the network.
     */
    public static void forceUpdate(Context context) {
        answer(STATUS_NO);
    }

    public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
        onlyWifi = updateOnlyWifi;
    }

    /**
     * Whether a found update opens its dialog by itself; with no update nothing ever pops up.
     */
    public static void setUpdateAutoPopup(boolean updateAutoPopup) {
        autoPopup = updateAutoPopup;
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    /**
     * Shows the dialog for a new version; there is none, so nothing is shown.
     */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
        Log.d(TAG, "no update to show");
    }

    /**
     * Delivers the status on the main thread to the listener set at that moment.
     */
    private static void answer(final int status) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "update check: status " + status + ", auto popup " + autoPopup);
                UmengUpdateListener l = listener;
                if (l != null) {
                    l.onUpdateReturned(status, null);
                }
            }
        });
    }

    private static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
