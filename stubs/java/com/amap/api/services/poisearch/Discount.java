/* Stand-in for the AMap services SDK's Discount: a discount offer of a place. */
package com.amap.api.services.poisearch;

import org.json.JSONObject;

public class Discount extends Offer {

    private final String title;

    private final String soldCount;

    /** From an entry of a place's "discounts" (title, soldCount, url, photos). */
    Discount(JSONObject o) {
        super(o);
        title = o.optString("title");
        soldCount = o.optString("soldCount");
    }

    public String getTitle() {
        return title;
    }

    public String getSoldCount() {
        return soldCount;
    }
}
