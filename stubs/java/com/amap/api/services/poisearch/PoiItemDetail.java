/* Stand-in for the AMap services SDK's PoiItemDetail: a place with its deep record (dining, hotel, cinema or scenic). */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import org.json.JSONObject;

public class PoiItemDetail extends PoiItem {

    public enum DeepType {
        DINING, HOTEL, CINEMA, SCENIC
    }

    private DeepType deepType;

    private Dining dining;

    private Hotel hotel;

    private Cinema cinema;

    private Scenic scenic;

    PoiItemDetail(Places.Place place) {
        super(place, -1);
        JSONObject d = place.detail;
        String type = d == null ? "" : d.optString("deepType");
        if ("DINING".equals(type)) {
            deepType = DeepType.DINING;
            dining = new Dining(d);
        } else if ("HOTEL".equals(type)) {
            deepType = DeepType.HOTEL;
            hotel = new Hotel(d);
        } else if ("CINEMA".equals(type)) {
            deepType = DeepType.CINEMA;
            cinema = new Cinema(d);
        } else if ("SCENIC".equals(type)) {
            deepType = DeepType.SCENIC;
            scenic = new Scenic(d);
        }
    }

    /** Null when the place has no deep record. */
    public DeepType getDeepType() {
        return deepType;
    }

    public Dining getDining() {
        return dining;
    }

    public Hotel getHotel() {
        return hotel;
    }

    public Cinema getCinema() {
        return cinema;
    }

    public Scenic getScenic() {
        return scenic;
    }
}
