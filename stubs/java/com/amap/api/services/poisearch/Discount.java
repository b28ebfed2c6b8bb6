/* Stand-in for the AMap services SDK's Discount: a discount offer of a place. */
package com.amap.api.services.poisearch;

import java.util.ArrayList;
import java.util.List;

public class Discount {

    private String title;

    private String soldCount;

    private String url;

    private final List<Photo> photos = new ArrayList<Photo>();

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
