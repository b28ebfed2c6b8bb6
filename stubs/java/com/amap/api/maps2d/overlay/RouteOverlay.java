/* Stand-in for the AMap 2D map SDK's RouteOverlay: draws a route on an AMap as start and end markers joined by a line, and fits the camera to it. */
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public abstract class RouteOverlay {

    /** The span is fitted into this many pixels. */
    private static final double VIEWPORT = 400;

    private final AMap map;

    private final LatLonPoint start;

    private final LatLonPoint end;

    private final List<Marker> markers = new ArrayList<Marker>();

    private Polyline line;

    RouteOverlay(Context context, AMap map, LatLonPoint start, LatLonPoint end) {
        this.map = map;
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
        // Pixel spans at zoom level 0 (a 256 px world), Web Mercator.
        double dx = (maxLng - minLng) / 360 * 256;
        double dy = Math.abs(mercator(maxLat) - mercator(minLat)) * 256;
        double span = Math.max(Math.max(dx, dy), 1e-9);
        float zoom = (float) (Math.log(VIEWPORT / span) / Math.log(2));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2), zoom));
    }

    List<LatLonPoint> straight() {
        List<LatLonPoint> points = new ArrayList<LatLonPoint>();
        points.add(start);
        points.add(end);
        return points;
    }

    private static double mercator(double latitude) {
        double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    private static LatLng latLng(LatLonPoint p) {
        return new LatLng(p.getLatitude(), p.getLongitude());
    }
}
