/* Stand-in for the AMap services SDK's Hotel: the deep record of a place of that kind (its photos). */
package com.amap.api.services.poisearch;

import org.json.JSONObject;

public class Hotel extends Deep {

    Hotel(JSONObject o) {
        super(o);
    }
}
