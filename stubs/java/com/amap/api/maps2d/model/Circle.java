/* Stand-in for the AMap 2D map SDK's Circle: a circle kept by the map. */
package com.amap.api.maps2d.model;

public final class Circle {

    private final CircleOptions options;

    /** Made by AMap.addCircle. */
    public Circle(CircleOptions options) {
        this.options = options;
    }
}
