/* Stand-in for the AMap location SDK's LocationManagerProxy: hands on the fixes of Android's LocationManager as AMapLocations, with the city and address of the nearest known place. */
package com.amap.api.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {

    /** A known place farther than this (metres) tells nothing about the fix's city. */
    private static final double AREA = 50000;

    private static LocationManagerProxy instance;

    private final Context context;

    private final LocationManager manager;

    private final Map<AMapLocationListener, List<LocationListener>> requests =
            new HashMap<AMapLocationListener, List<LocationListener>>();

    private LocationManagerProxy(Context context) {
        this.context = context;
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** One proxy per application. */
    public static synchronized LocationManagerProxy getInstance(Context context) {
        Context app = context.getApplicationContext() == null ? context
                : context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new LocationManagerProxy(app);
        }
        return instance;
    }

    public String getBestProvider(Criteria criteria, boolean enabledOnly) {
        return manager.getBestProvider(criteria, enabledOnly);
    }

    public AMapLocation getLastKnownLocation(String provider) {
        Location l = manager.getLastKnownLocation(provider);
        return l == null ? null : toAMapLocation(l);
    }

    /**
     * Registers the listener on the given Android provider, or on GPS and network for "lbs" (the
     * mixed AMap provider) and any other name Android does not know. A negative minTime asks for a
     * single fix. A listener registered again replaces its earlier request.
     */
    public synchronized void requestLocationData(String provider, long minTime, float minDistance,
            final AMapLocationListener listener) {
        removeUpdates(listener);
        List<String> all = manager.getAllProviders();
        List<String> providers = new ArrayList<String>();
        // An unknown name, "lbs" included, is served here by Android's GPS and network providers,
        // whereas the SDK serves "lbs" from its own network positioning.
        if (all.contains(provider)) {
            providers.add(provider);
        } else {
            for (String p : new String[] {LocationManager.GPS_PROVIDER,
                    LocationManager.NETWORK_PROVIDER}) {
                if (all.contains(p)) {
                    providers.add(p);
                }
            }
        }
        final boolean once = minTime < 0;
        List<LocationListener> registered = new ArrayList<LocationListener>();
        for (String p : providers) {
            LocationListener l = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (once) {
                        removeUpdates(listener);
                    }
                    listener.onLocationChanged(toAMapLocation(location));
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                    listener.onStatusChanged(provider, status, extras);
                }

                @Override
                public void onProviderEnabled(String provider) {
                    listener.onProviderEnabled(provider);
                }

                @Override
                public void onProviderDisabled(String provider) {
                    listener.onProviderDisabled(provider);
                }
            };
            manager.requestLocationUpdates(p, Math.max(0, minTime), minDistance, l,
                    Looper.getMainLooper());
            registered.add(l);
        }
        requests.put(listener, registered);
    }

    public synchronized void removeUpdates(AMapLocationListener listener) {
        List<LocationListener> registered = requests.remove(listener);
        if (registered != null) {
            for (LocationListener l : registered) {
                manager.removeUpdates(l);
            }
        }
    }

    /** Ends every request; the next getInstance makes a new proxy. */
    public void destroy() {
        synchronized (this) {
            for (AMapLocationListener l : new ArrayList<AMapLocationListener>(requests.keySet())) {
                removeUpdates(l);
            }
        }
        synchronized (LocationManagerProxy.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private AMapLocation toAMapLocation(Location location) {
        AMapLocation a = new AMapLocation(location);
        try {
            // City and address come from the nearest place in local data within AREA metres; the
            // SDK fills them from its own positioning service, and here they stay empty when no
            // place is near or the data fails to load.
            Places.Place p = Places.nearest(context, location.getLatitude(),
                    location.getLongitude(), AREA);
            if (p != null) {
                a.setCity(p.city);
                a.setAddress(p.fullAddress());
            }
        } catch (AMapException e) {
            // No place data: the fix goes on without city and address.
        }
        return a;
    }
}
