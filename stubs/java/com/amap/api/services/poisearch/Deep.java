/* Stand-in for the AMap services SDK's deep POI records (not an SDK class): the photos that Dining, Hotel, Cinema and Scenic share. */
package com.amap.api.services.poisearch;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

abstract class Deep {

    private final List<Photo> photos = new ArrayList<Photo>();

    Deep(JSONObject o) {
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

    public List<Photo> getPhotos() {
        return photos;
    }
}
