/* Stand-in for the AMap 2D map core's IPoint: an integer screen point. */
package com.autonavi.amap.mapcore2d;

public class IPoint {

    public int x;

    public int y;

    public IPoint() {
    }

    public IPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
