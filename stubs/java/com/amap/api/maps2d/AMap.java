/* Stand-in for the AMap 2D map SDK's AMap: the map behind a MapView; keeps markers, circles, lines, the camera, the my-location layer and the listeners, and draws lines, and markers as dots, on a plain background. */
package com.amap.api.maps2d;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private static final float MIN_ZOOM = 3;

    private static final float MAX_ZOOM = 19;

    private static final double TILE = 256;

    private final MapView view;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final UiSettings uiSettings = new UiSettings();

    private final List<Marker> markers = new ArrayList<Marker>();

    private final List<Circle> circles = new ArrayList<Circle>();

    private final List<Polyline> polylines = new ArrayList<Polyline>();

    /** The SDK starts over Beijing at zoom level 10. */
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10);

    private OnCameraChangeListener cameraChangeListener;

    private OnMarkerClickListener markerClickListener;

    private OnMyLocationChangeListener myLocationChangeListener;

    private InfoWindowAdapter infoWindowAdapter;

    private LocationSource locationSource;

    private boolean myLocationEnabled;

    private boolean sourceActive;

    private Location myLocation;

    private CameraUpdate pendingFit;

    private final LocationSource.OnLocationChangedListener sourceListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (!sourceActive || location == null) {
                        return;
                    }
                    myLocation = location;
                    if (myLocationChangeListener != null) {
                        myLocationChangeListener.onMyLocationChange(location);
                    }
                    view.invalidate();
                }
            };

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        this.myLocationChangeListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    /** Turns the my-location layer on or off: it activates or deactivates the location source. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            activateSource();
        } else {
            deactivateSource();
            myLocation = null;
            view.invalidate();
        }
    }

    public void setLocationSource(LocationSource source) {
        deactivateSource();
        locationSource = source;
        if (myLocationEnabled) {
            activateSource();
        }
    }

    /**
     * Moves at once; the camera listener hears of it after the move, on the main thread. A box to
     * fit waits until the view has its size.
     */
    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                pendingFit = update;
                return;
            }
            update = fit(update.bounds, update.padding);
        }
        float zoom = Float.isNaN(update.zoom) ? camera.zoom : update.zoom;
        LatLng target = update.target == null ? camera.target : update.target;
        setCamera(new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom))));
        final CameraPosition moved = camera;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(moved);
                    cameraChangeListener.onCameraChangeFinish(moved);
                }
            }
        });
    }

    /** The camera that centres the box in the view, zoomed so that it fits inside the padding. */
    private CameraUpdate fit(LatLngBounds box, int padding) {
        // Pixel spans at zoom level 0 (a TILE px world), Web Mercator.
        double dx = (box.northeast.longitude - box.southwest.longitude) / 360 * TILE;
        double dy = (mercator(box.southwest.latitude) - mercator(box.northeast.latitude)) * TILE;
        double fit = Math.min(Math.max(1, view.getWidth() - 2 * padding) / Math.max(dx, 1e-9),
                Math.max(1, view.getHeight() - 2 * padding) / Math.max(dy, 1e-9));
        LatLng centre = new LatLng((box.southwest.latitude + box.northeast.latitude) / 2,
                (box.southwest.longitude + box.northeast.longitude) / 2);
        return new CameraUpdate(centre, (float) (Math.log(fit) / Math.log(2)), null, 0);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /**
     * Circles are kept and cleared but draw never paints them in this stub, whereas the SDK shows
     * them on the map.
     */
    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        view.invalidate();
        return circle;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(polylines, options);
        polylines.add(line);
        view.invalidate();
        return line;
    }

    /** Removes every marker, circle and line (the my-location layer stays). */
    public void clear() {
        markers.clear();
        circles.clear();
        polylines.clear();
        view.invalidate();
    }

    // ---- for MapView ----

    CameraPosition getCamera() {
        return camera;
    }

    void setCamera(CameraPosition position) {
        camera = position;
        view.invalidate();
    }

    /** The view has its size: a box that waited for it is fitted now. */
    void sizeChanged() {
        if (pendingFit != null) {
            CameraUpdate fit = pendingFit;
            pendingFit = null;
            moveCamera(fit);
        }
    }

    void onResume() {
        if (myLocationEnabled) {
            activateSource();
        }
    }

    void onPause() {
        deactivateSource();
    }

    void onDestroy() {
        deactivateSource();
        handler.removeCallbacksAndMessages(null);
    }

    /** A finger drag by (dx, dy) pixels moves the map with it. */
    void panBy(float dx, float dy) {
        double x = worldX(camera.target.longitude) - dx;
        double y = worldY(camera.target.latitude) - dy;
        double lng = x / scale() * 360 - 180;
        lng = ((lng + 180) % 360 + 360) % 360 - 180;
        setCamera(new CameraPosition(new LatLng(latitudeOf(y), lng), camera.zoom));
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
    }

    void panFinished() {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    /** A tap on a marker goes to the click listener; unless it consumes the tap, the marker's info window opens. */
    void tap(float x, float y, float slop) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            PointF p = toScreen(m.getPosition());
            if (Math.hypot(p.x - x, p.y - y) <= slop) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(m)) {
                    m.showInfoWindow();
                }
                view.invalidate();
                return;
            }
        }
    }

    void draw(Canvas canvas, float density) {
        // No map tiles are drawn in this stub, only a flat background, whereas the SDK shows the
        // map itself under the overlays.
        canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(2 * density);
        stroke.setColor(Color.WHITE);
        float r = 6 * density;
        fill.setColor(Color.rgb(0xE5, 0x39, 0x35));
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.DKGRAY);
        text.setTextSize(12 * density);
        text.setTextAlign(Paint.Align.CENTER);
        // Every line here gets the same fixed colour and width, whereas the SDK draws each line
        // with the colour and width from its PolylineOptions.
        Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(4 * density);
        line.setColor(Color.rgb(0x43, 0xA0, 0x47));
        for (Polyline l : polylines) {
            Path path = new Path();
            List<LatLng> points = l.getPoints();
            for (int i = 0; i < points.size(); i++) {
                PointF at = toScreen(points.get(i));
                if (i == 0) {
                    path.moveTo(at.x, at.y);
                } else {
                    path.lineTo(at.x, at.y);
                }
            }
            canvas.drawPath(path, line);
        }
        // Every marker here is the same red dot, whereas the SDK draws each marker's icon.
        for (Marker m : markers) {
            if (m.getPosition() == null) {
                continue;
            }
            PointF p = toScreen(m.getPosition());
            canvas.drawCircle(p.x, p.y, r, fill);
            canvas.drawCircle(p.x, p.y, r, stroke);
            // The info window here is only the title as text, and the InfoWindowAdapter set on the
            // map is never asked, whereas the SDK shows the views the adapter returns.
            if (m.isInfoWindowShown()) {
                canvas.drawText(m.getTitle(), p.x, p.y - 2 * r, text);
            }
        }
        if (myLocation != null) {
            PointF p = toScreen(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
            fill.setColor(Color.rgb(0x21, 0x96, 0xF3));
            canvas.drawCircle(p.x, p.y, r, fill);
            canvas.drawCircle(p.x, p.y, r, stroke);
        }
    }

    private void activateSource() {
        if (locationSource != null && !sourceActive) {
            sourceActive = true;
            locationSource.activate(sourceListener);
        }
    }

    private void deactivateSource() {
        if (locationSource != null && sourceActive) {
            sourceActive = false;
            locationSource.deactivate();
        }
    }

    // Web Mercator: the world is 256 * 2^zoom pixels wide.

    private double scale() {
        return TILE * Math.pow(2, camera.zoom);
    }

    private double worldX(double longitude) {
        return (longitude + 180) / 360 * scale();
    }

    private double worldY(double latitude) {
        return mercator(latitude) * scale();
    }

    /** How far down the world the latitude lies, from 0 (north edge) to 1. */
    private static double mercator(double latitude) {
        double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    private double latitudeOf(double y) {
        double n = Math.PI - 2 * Math.PI * y / scale();
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    private PointF toScreen(LatLng p) {
        return new PointF(
                (float) (view.getWidth() / 2.0 + worldX(p.longitude) - worldX(camera.target.longitude)),
                (float) (view.getHeight() / 2.0 + worldY(p.latitude) - worldY(camera.target.latitude)));
    }
}
