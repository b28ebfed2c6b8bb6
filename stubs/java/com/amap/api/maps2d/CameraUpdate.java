/* Stand-in for the AMap 2D map SDK's CameraUpdate: a camera move (new centre and zoom level, or a box to fit into the map). */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

public final class CameraUpdate {

    final LatLng target;

    final float zoom;

    final LatLngBounds bounds;

    final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }
}
