/* Stand-in for the AMap 2D map SDK's BusRouteOverlay: draws a bus route as a line from start to end. */
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;

import java.util.List;

public class BusRouteOverlay extends RouteOverlay {

    /**
     * path is ignored in this stub; the SDK overlay draws that path's steps.
     */
    public BusRouteOverlay(Context context, AMap map, BusPath path, LatLonPoint start, LatLonPoint end) {
        super(context, map, start, end);
    }

    @Override
    List<LatLonPoint> points() {
        return straight();
    }
}
