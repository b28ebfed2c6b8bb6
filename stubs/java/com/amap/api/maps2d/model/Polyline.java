/* Stand-in for the AMap 2D map SDK's Polyline: a line kept by the map. */
package com.amap.api.maps2d.model;

import java.util.List;

public final class Polyline {

    private final List<Polyline> owner;

    private final PolylineOptions options;

    /** Made by AMap.addPolyline; owner is the map's line list. */
    public Polyline(List<Polyline> owner, PolylineOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return options.points;
    }

    public void remove() {
        owner.remove(this);
    }
}
