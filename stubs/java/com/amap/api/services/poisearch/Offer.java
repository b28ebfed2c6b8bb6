/* Stand-in for the AMap services SDK: the part that its Discount and Groupbuy offers share (link and photos). */
package com.amap.api.services.poisearch;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

abstract class Offer {

    private final String url;

    private final List<Photo> photos = new ArrayList<Photo>();

    /** Reads "url" and "photos" of an offer entry. */
    Offer(JSONObject o) {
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

    public String getUrl() {
        return url;
    }

    public List<Photo> getPhotos() {
        return photos;
    }
}
