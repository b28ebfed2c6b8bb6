/* Stand-in for the AMap 2D map SDK's WalkRouteOverlay: draws a walking route along its steps. */
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;

public class WalkRouteOverlay extends RouteOverlay {

    private final WalkPath path;

    public WalkRouteOverlay(Context context, AMap map, WalkPath path, LatLonPoint start,
            LatLonPoint end) {
        super(context, map, start, end);
        this.path = path;
    }

    @Override
    List<LatLonPoint> points() {
        List<LatLonPoint> points = new ArrayList<LatLonPoint>();
        for (WalkStep step : path.getSteps()) {
            for (LatLonPoint p : step.getPolyline()) {
                if (points.isEmpty() || p != points.get(points.size() - 1)) {
                    points.add(p);
                }
            }
        }
        return points.isEmpty() ? straight() : points;
    }
}
