/*
 * Wraps the AMap location manager for an activity in two modes. The map constructor installs a
 * LocationSource, and the map's activate and deactivate calls start and stop the updates that feed
 * it. The adapter constructor instead sends fixes from requestLocation to a listener the caller
 * supplies. onPause, onStop and onDestroy stop updates and free the manager in step with the
 * activity lifecycle. Static helpers check a fix and measure the distance between two points, and
 * AMapLocationAdapter gives empty defaults for the listener callbacks.
 */
package com.valvalio.insight.service;

import android.app.Activity;
import android.location.Criteria;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.LocationSource;

/**  
 * 获取当前位置信息
 */
public class LocationService {
    public static class LocationHelper {
        /**
         * Set only by the map constructor; it is null in adapter mode, so onPause does nothing
         * there.
         */
        private LocationSource mSource;
        private final Activity activity;
        /**
         * Fetched again by getLastKnowLocation and by each requestLocation call, and set to null
         * by deactivate.
         */
        private LocationManagerProxy mAMapLocationManager;
        private AMapLocationAdapter listener = new AMapLocationAdapter() {
            @Override
            public void onLocationChanged(AMapLocation aLocation) {
                // mListener is set only in activate, so fixes that arrive before the map activates
                // the source are dropped.
                if (mListener != null && aLocation != null) {
                    mListener.onLocationChanged(aLocation);
                }
            }
        };
        private LocationSource.OnLocationChangedListener mListener;

        public LocationHelper(Activity activity,
                AMapLocationAdapter onLocationChangedListener) {
            this.activity = activity;
            this.listener = onLocationChangedListener;
        }

        public LocationHelper(final Activity activity, AMap aMap) {
            this.activity = activity;
            mSource = new LocationSource() {
                @Override
                public void activate(LocationSource.OnLocationChangedListener listener) {
                    mListener = listener;
                    // Requests "lbs" updates every 2000 ms or 10 m, once per activation until
                    // deactivate, also when getLastKnowLocation made the manager first.
                    if (mAMapLocationManager == null) {
                        mAMapLocationManager = LocationManagerProxy
                                .getInstance(activity);
                    }
                    mAMapLocationManager.requestLocationData(
                            "lbs", 2000, 10,
                            LocationHelper.this.listener);
                }

                @Override
                public void deactivate() {
                    // Setting the manager to null makes the next activate fetch it again before it
                    // requests updates.
                    if (mAMapLocationManager != null) {
                        mAMapLocationManager
                                .removeUpdates(LocationHelper.this.listener);
                    }
                    mAMapLocationManager = null;
                }
            };
            aMap.setLocationSource(mSource);
        }

        public static boolean isValidLocation(AMapLocation location) {
            // A fix passes only with error code 0 and a longitude above 0, so any point at or west
            // of longitude 0 is rejected; for example, 116.4 passes and -0.1 fails.
            return location != null
                    && location.getAMapException().getErrorCode() == 0
                    && location.getLongitude() > 0;
        }

        /**
         * 球面余弦公式计算两点距离，单位米
         */
        public static double getDistance(double startLat, double startLon,
                double endLat, double endLon) {
            // Degrees become radians, and the central angle from the spherical law of cosines is
            // scaled by 6371 km and then by 1000 to give metres. Two equator points 1° apart give
            // 0.017453 × 6371 ≈ 111.19 km, which is about 111195 m.
            double lat1 = startLat * (Math.PI / 180);
            double lat2 = endLat * (Math.PI / 180);
            double lon1 = startLon * (Math.PI / 180);
            double lon2 = endLon * (Math.PI / 180);
            double R = 6371; // km
            double d = Math.acos(Math.sin(lat1) * Math.sin(lat2)
                    + Math.cos(lat1) * Math.cos(lat2) * Math.cos(lon2 - lon1))
                    * R;

            return d * 1000;
        }

        public void onPause() {
            if (mSource != null) {
                mSource.deactivate();
            }
        }

        public void onDestroy() {
            if (mAMapLocationManager != null) {
                mAMapLocationManager.destroy();
            }
        }

        public AMapLocation getLastKnowLocation() {
            // Replaces the stored manager, takes the best enabled provider for an unrestricted
            // Criteria, and returns null when there is no such provider.
            mAMapLocationManager = LocationManagerProxy.getInstance(activity);
            String provider = mAMapLocationManager.getBestProvider(
                    new Criteria(), true);
            return TextUtils.isEmpty(provider) ? null
                    : mAMapLocationManager.getLastKnownLocation(provider);
        }

        public void requestLocation() {
            // minTime -1 is passed through unchanged rather than scaled, together with a 500 m
            // minimum distance.
            requestLocation(-1, 500, this.listener);
        }

        public void requestLocation(long minTime, float minDistance) {
            requestLocation(minTime, minDistance, this.listener);
        }

        public void requestLocation(long minTime, float minDistance,
                AMapLocationListener listener) {
            mAMapLocationManager = LocationManagerProxy.getInstance(activity);
            // minTime is in seconds, so 5 becomes 5000 ms, while 0 or a negative value is passed
            // as it is.
            mAMapLocationManager.requestLocationData(
                    "lbs",
                    minTime > 0 ? minTime * 1000 : minTime, minDistance,
                    listener);
        }

        public void onStop() {
            // Removes only the updates registered with this helper's own listener; a listener
            // passed to the three-argument requestLocation stays registered.
            if (listener != null && mAMapLocationManager != null) {
                mAMapLocationManager.removeUpdates(listener);
            }
        }
    }

    /**
     * Leaves every callback except onLocationChanged(AMapLocation) empty, so subclasses override
     * just that one.
     */
    public abstract static class AMapLocationAdapter implements
            AMapLocationListener {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onLocationChanged(Location location) {
        }
    }
}
