/* Stand-in for the AMap services SDK's Groupbuy: a group-buy offer of a place. */
package com.amap.api.services.poisearch;

import org.json.JSONObject;

public class Groupbuy extends Offer {

    private final String detail;

    private final float groupbuyPrice;

    /** From an entry of a place's "groupbuys" (detail, price, url, photos). */
    Groupbuy(JSONObject o) {
        super(o);
        detail = o.optString("detail");
        groupbuyPrice = (float) o.optDouble("price", 0);
    }

    public String getDetail() {
        return detail;
    }

    public float getGroupbuyPrice() {
        return groupbuyPrice;
    }
}
