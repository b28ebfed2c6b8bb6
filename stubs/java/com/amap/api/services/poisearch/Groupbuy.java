/* Stand-in for the AMap services SDK's Groupbuy: a group-buy offer of a place. */
package com.amap.api.services.poisearch;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Groupbuy {

    private String detail;

    private float groupbuyPrice;

    private String url;

    private final List<Photo> photos = new ArrayList<Photo>();

    /** From an entry of a place's "groupbuys" (detail, price, url, photos). */
    Groupbuy(JSONObject o) {
        detail = o.optString("detail");
        groupbuyPrice = (float) o.optDouble("price", 0);
        url = o.optString("url");
        JSONArray array = o.optJSONArray("photos");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject p = array.optJSONObject(i);
                if (p != null) {
                    photos.add(new Photo(p));
                }
            }
        }
    }

    public String getDetail() {
        return detail;
    }

    public float getGroupbuyPrice() {
        return groupbuyPrice;
    }

    public String getUrl() {
        return url;
    }

    public List<Photo> getPhotos() {
        return photos;
    }
}
