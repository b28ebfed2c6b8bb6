/* Stand-in for the AMap 2D map SDK's MarkerOptions: how a marker is to be made. */
package com.amap.api.maps2d.model;

public final class MarkerOptions {

    LatLng position;

    String title;

    float anchorU = 0.5f;

    float anchorV = 1f;

    boolean draggable;

    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
