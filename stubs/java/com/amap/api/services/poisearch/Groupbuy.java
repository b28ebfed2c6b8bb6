/* Stand-in for the AMap services SDK's Groupbuy: a group-buy offer of a place. */
package com.amap.api.services.poisearch;

import java.util.ArrayList;
import java.util.List;

public class Groupbuy {

    private String detail;

    private float groupbuyPrice;

    private String url;

    private final List<Photo> photos = new ArrayList<Photo>();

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
