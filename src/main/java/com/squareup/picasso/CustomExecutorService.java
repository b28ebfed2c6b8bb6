/*
 * Resizes Picasso's download pool whenever the network changes: four threads on Wi-Fi, WiMAX or
 * Ethernet, three on LTE, HSPA+ or eHRPD, two on older mobile types, and three when offline or
 * when the type is not listed. adjustThreadCount picks the count, and setThreads writes it to both
 * the core size and the maximum size, so the pool runs a fixed number of threads.
 */
package com.squareup.picasso;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Picasso's executor with the thread count following the network as in Picasso, but resized
 * in an order that never puts the core size above the maximum (which newer ThreadPoolExecutors
 * reject), and never below two threads, since most requests here are local app icons.
 * It sits in Picasso's package to extend the package-private PicassoExecutorService, which the
 * dispatcher tells about network changes.
 */
public class CustomExecutorService extends PicassoExecutorService {

    private static final int MIN_THREADS = 2;
    private static final int DEFAULT_THREADS = 3;

    public CustomExecutorService() {
        super();
    }

    @Override
    void adjustThreadCount(NetworkInfo info) {
        // With no network info or no connection, the pool stays at the middle size instead of
        // shrinking.
        if (info == null || !info.isConnectedOrConnecting()) {
            setThreads(DEFAULT_THREADS);
            return;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_WIMAX:
            case ConnectivityManager.TYPE_ETHERNET:
                setThreads(4);
                break;
            case ConnectivityManager.TYPE_MOBILE:
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        setThreads(3);
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        setThreads(MIN_THREADS);
                        break;
                    default:
                        setThreads(DEFAULT_THREADS);
                        break;
                }
                // Without this break, the mobile case would fall into default and reset every
                // mobile count to three.
                break;
            default:
                setThreads(DEFAULT_THREADS);
        }
    }

    private void setThreads(int count) {
        // Counts below two are raised to two; every count chosen above already meets that.
        count = Math.max(MIN_THREADS, count);
        // Growing raises the maximum first and shrinking lowers the core first, so the core never
        // exceeds the maximum in between. Going from 4 to 2, setting the maximum to 2 first would
        // leave it below a core of 4 and throw.
        if (count > getMaximumPoolSize()) {
            setMaximumPoolSize(count);
            setCorePoolSize(count);
        } else {
            setCorePoolSize(count);
            setMaximumPoolSize(count);
        }
    }
}
