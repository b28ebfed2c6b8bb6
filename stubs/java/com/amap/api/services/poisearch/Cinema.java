/* Stand-in for the AMap services SDK's Cinema: the deep record of a place of that kind (its photos). */
package com.amap.api.services.poisearch;

import org.json.JSONObject;

public class Cinema extends Deep {

    Cinema(JSONObject o) {
        super(o);
    }
}
