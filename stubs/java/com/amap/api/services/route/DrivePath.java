/* Stand-in for the AMap services SDK's DrivePath: a driving route. */
package com.amap.api.services.route;

public class DrivePath extends Path {

    DrivePath(float distance, long duration) {
        super(distance, duration);
    }
}
