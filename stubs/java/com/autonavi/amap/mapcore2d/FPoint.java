/* Stand-in for the AMap 2D map core's FPoint: a float screen point. */
package com.autonavi.amap.mapcore2d;

public class FPoint {

    public float x;

    public float y;
}
