/* Stand-in for the AMap services SDK's Dining: the deep record of a restaurant (photos, cost per person, ratings, intro). */
package com.amap.api.services.poisearch;

import org.json.JSONObject;

public class Dining extends Deep {

    private final String cost;
    private final String rating;
    private final String tasteRating;
    private final String environmentRating;
    private final String serviceRating;
    private final String intro;

    Dining(JSONObject o) {
        super(o);
        cost = o.optString("cost");
        rating = o.optString("rating");
        tasteRating = o.optString("tasteRating");
        environmentRating = o.optString("environmentRating");
        serviceRating = o.optString("serviceRating");
        intro = o.optString("intro");
    }

    public String getCost() {
        return cost;
    }

    public String getRating() {
        return rating;
    }

    public String getTasteRating() {
        return tasteRating;
    }

    public String getEnvironmentRating() {
        return environmentRating;
    }

    public String getServiceRating() {
        return serviceRating;
    }

    public String getIntro() {
        return intro;
    }
}
