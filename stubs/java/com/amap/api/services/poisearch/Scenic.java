/* Stand-in for the AMap services SDK's Scenic: the deep record of a place of that kind (its photos). */
package com.amap.api.services.poisearch;

import org.json.JSONObject;

public class Scenic extends Deep {

    Scenic(JSONObject o) {
        super(o);
    }
}
