/* Stand-in for the AMap 2D map SDK's Marker: a point on the map, with an info window that shows its title. */
package com.amap.api.maps2d.model;

import java.util.List;

public final class Marker {

    private final List<Marker> owner;

    private final MarkerOptions options;

    private boolean infoWindowShown;

    /** Made by AMap.addMarker; owner is the map's marker list. */
    public Marker(List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    /** Shows the info window (one at a time per map); a marker without a title has none. */
    public void showInfoWindow() {
        if (options.title == null) {
            return;
        }
        for (Marker m : owner) {
            m.infoWindowShown = false;
        }
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        owner.remove(this);
        infoWindowShown = false;
    }
}
