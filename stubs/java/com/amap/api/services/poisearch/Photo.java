/* Stand-in for the AMap services SDK's Photo: one photo of a place. */
package com.amap.api.services.poisearch;

import org.json.JSONObject;

public class Photo {

    private final String title;

    private final String url;

    Photo(JSONObject o) {
        title = o.optString("title");
        url = o.optString("url");
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
