/* Stand-in for the AMap 2D map SDK's DrivingRouteOverlay: draws a driving route as a line from start to end. */
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

import java.util.List;

public class DrivingRouteOverlay extends RouteOverlay {

    /**
     * path is ignored in this stub; the SDK overlay draws that path's steps.
     */
    public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end) {
        super(context, map, start, end);
    }

    @Override
    List<LatLonPoint> points() {
        return straight();
    }
}
