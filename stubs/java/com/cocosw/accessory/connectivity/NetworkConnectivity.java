/* Stand-in for the maker's accessory library (com.cocosw.accessory.connectivity.NetworkConnectivity):
 * network state from the ConnectivityManager and change notifications to listeners. */
package com.cocosw.accessory.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide network state. The first context given is kept as its application context; for a
 * context not attached yet (a service in its constructor) the process's application is used.
 */
@SuppressWarnings("deprecation")
public class NetworkConnectivity {

    /**
     * Told when the connection comes or goes.
     */
    public interface NetworkMonitorListener {
        void connectionEstablished();

        void connectionLost();

        void connectionCheckInProgress();
    }

    private static NetworkConnectivity instance;

    private Context context;
    private final List<NetworkMonitorListener> listeners =
            new CopyOnWriteArrayList<NetworkMonitorListener>();
    private BroadcastReceiver receiver;

    private NetworkConnectivity() {
    }

    /**
     * The instance, keeping the context when none usable was given before.
     */
    public static synchronized NetworkConnectivity getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkConnectivity();
        }
        if (instance.context == null || !isAttached(instance.context)) {
            instance.context = isAttached(context) ? context.getApplicationContext() : context;
        }
        return instance;
    }

    /**
     * The instance made earlier through getInstance(Context).
     */
    public static synchronized NetworkConnectivity getInstance() {
        if (instance == null) {
            throw new IllegalStateException("NetworkConnectivity.getInstance(Context) was never called");
        }
        return instance;
    }

    private static boolean isAttached(Context context) {
        return !(context instanceof ContextWrapper) || ((ContextWrapper) context).getBaseContext() != null;
    }

    private Context context() {
        if (isAttached(context)) {
            Context app = context.getApplicationContext();
            if (app != null) {
                context = app;
            }
            return context;
        }
        // Not attached yet: the process's application, which exists before any service.
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app != null) {
                context = (Context) app;
            }
        } catch (Exception e) {
            throw new IllegalStateException("No usable context", e);
        }
        return context;
    }

    private ConnectivityManager manager() {
        return (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * The active network, or null when there is none.
     */
    public NetworkInfo getNetworkInfo() {
        ConnectivityManager cm = manager();
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public boolean isConnected() {
        NetworkInfo info = getNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isWifi() {
        NetworkInfo info = getNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Adds a listener; the first one starts watching connectivity broadcasts.
     */
    public synchronized void addNetworkMonitorListener(NetworkMonitorListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    notifyListeners();
                }
            };
            context().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * Removes a listener; with the last one gone, broadcasts are no longer watched.
     */
    public synchronized void removeNetworkMonitorListener(NetworkMonitorListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && receiver != null) {
            context().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void notifyListeners() {
        for (NetworkMonitorListener l : listeners) {
            l.connectionCheckInProgress();
        }
        boolean connected = isConnected();
        for (NetworkMonitorListener l : listeners) {
            if (connected) {
                l.connectionEstablished();
            } else {
                l.connectionLost();
            }
        }
    }
}
