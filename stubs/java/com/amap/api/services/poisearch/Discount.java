/* Stand-in for the AMap services SDK's Discount: a discount offer of a place. */
package com.amap.api.services.poisearch;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Discount {

    private String title;

    private String soldCount;

    private String url;

    private final List<Photo> photos = new ArrayList<Photo>();

    /** From an entry of a place's "discounts" (title, soldCount, url, photos). */
    Discount(JSONObject o) {
        title = o.optString("title");
        soldCount = o.optString("soldCount");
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

    public String getTitle() {
        return title;
    }

    public String getSoldCount() {
        return soldCount;
    }

    public String getUrl() {
        return url;
    }

    public List<Photo> getPhotos() {
        return photos;
    }
}
