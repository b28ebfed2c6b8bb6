/* Stand-in for the AMap 2D map SDK's CircleOptions: how a circle is to be made (centre, radius in metres, colours). */
package com.amap.api.maps2d.model;

public final class CircleOptions {

    LatLng center;

    double radius;

    int strokeColor;

    float strokeWidth;

    int fillColor;

    boolean visible = true;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public CircleOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    public CircleOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }
}
