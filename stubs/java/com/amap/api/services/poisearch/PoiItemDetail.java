/* Stand-in for the AMap services SDK's PoiItemDetail: a place with its deep record (dining, hotel, cinema or scenic). */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PoiItemDetail extends PoiItem {

    public enum DeepType {
        DINING, HOTEL, CINEMA, SCENIC
    }

    private DeepType deepType;

    private Dining dining;

    private Hotel hotel;

    private Cinema cinema;

    private Scenic scenic;

    private final List<Groupbuy> groupbuys = new ArrayList<Groupbuy>();

    private final List<Discount> discounts = new ArrayList<Discount>();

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
        JSONArray g = d == null ? null : d.optJSONArray("groupbuys");
        for (int i = 0; g != null && i < g.length(); i++) {
            groupbuys.add(new Groupbuy(g.optJSONObject(i)));
        }
        JSONArray o = d == null ? null : d.optJSONArray("discounts");
        for (int i = 0; o != null && i < o.length(); i++) {
            discounts.add(new Discount(o.optJSONObject(i)));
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

    /** The place's group-buy offers; empty when it has none. */
    public List<Groupbuy> getGroupbuys() {
        return groupbuys;
    }

    /** The place's discount offers; empty when it has none. */
    public List<Discount> getDiscounts() {
        return discounts;
    }
}
