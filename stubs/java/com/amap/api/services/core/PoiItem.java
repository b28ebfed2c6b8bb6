/* Stand-in for the AMap services SDK's PoiItem: one place found by a search, with its distance from the search centre. */
package com.amap.api.services.core;

import java.io.Serializable;

public class PoiItem implements Serializable {

    private final String poiId;

    private final String title;

    private final String snippet;

    private final String tel;

    private final String typeDes;

    private final String cityName;

    private final LatLonPoint latLonPoint;

    private final int distance;

    /**
     * Made by the search stand-ins from a place of the place book; distance in metres from the
     * search centre, -1 without one.
     */
    public PoiItem(Places.Place place, int distance) {
        this.poiId = place.id;
        this.title = place.name;
        this.snippet = place.address;
        this.tel = place.tel;
        this.typeDes = place.typeDes;
        this.cityName = place.city;
        this.latLonPoint = new LatLonPoint(place.latitude, place.longitude);
        this.distance = distance;
    }

    public String getPoiId() {
        return poiId;
    }

    public String getTitle() {
        return title;
    }

    /** The address. */
    public String getSnippet() {
        return snippet;
    }

    public String getTel() {
        return tel;
    }

    public String getTypeDes() {
        return typeDes;
    }

    public String getCityName() {
        return cityName;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public int getDistance() {
        return distance;
    }

    @Override
    public String toString() {
        return title;
    }
}
