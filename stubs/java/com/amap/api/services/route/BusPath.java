/* Stand-in for the AMap services SDK's BusPath: a public-transport route. */
package com.amap.api.services.route;

public class BusPath extends Path {

    BusPath(float distance, long duration) {
        super(distance, duration);
    }
}
