/* Stand-in for the AMap 2D map SDK's RouteOverlay: draws a route on an AMap as start and end markers joined by a line, and fits the camera to the map's size. */
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public abstract class RouteOverlay {

    private final AMap map;

    private final LatLonPoint start;

    private final LatLonPoint end;

    private final List<Marker> markers = new ArrayList<Marker>();

    private Polyline line;

    /** The route keeps this many pixels from the map's edges. */
    private final int padding;

    RouteOverlay(Context context, AMap map, LatLonPoint start, LatLonPoint end) {
        this.map = map;
        this.padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        this.start = start;
        this.end = end;
    }

    /** The points of the route, start to end. */
    abstract List<LatLonPoint> points();

    public void addToMap() {
        markers.add(map.addMarker(new MarkerOptions().position(latLng(start)).title("起点")));
        markers.add(map.addMarker(new MarkerOptions().position(latLng(end)).title("终点")));
        List<LatLng> path = new ArrayList<LatLng>();
        for (LatLonPoint p : points()) {
            path.add(latLng(p));
        }
        line = map.addPolyline(new PolylineOptions().addAll(path));
    }

    public void removeFromMap() {
        for (Marker m : markers) {
            m.remove();
        }
        markers.clear();
        if (line != null) {
            line.remove();
            line = null;
        }
    }

    /** Centres the camera on the route, zoomed so that the whole route fits. */
    public void zoomToSpan() {
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (LatLonPoint p : points()) {
            minLat = Math.min(minLat, p.getLatitude());
            maxLat = Math.max(maxLat, p.getLatitude());
            minLng = Math.min(minLng, p.getLongitude());
            maxLng = Math.max(maxLng, p.getLongitude());
        }
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(
                new LatLng(minLat, minLng), new LatLng(maxLat, maxLng)), padding));
    }

    List<LatLonPoint> straight() {
        List<LatLonPoint> points = new ArrayList<LatLonPoint>();
        points.add(start);
        points.add(end);
        return points;
    }

    private static LatLng latLng(LatLonPoint p) {
        return new LatLng(p.getLatitude(), p.getLongitude());
    }
}
