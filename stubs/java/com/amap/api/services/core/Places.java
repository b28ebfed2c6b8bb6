/* Stand-in for the AMap search service's place data (not an SDK class): the places the search, detail, reverse-geocoding and location stand-ins answer from, read from amap_places.json in the app's files folder when the device was given one, else from the app's assets. */
package com.amap.api.services.core;

import android.content.Context;

import com.google.common.io.ByteStreams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Places {

    private static final String FILE = "amap_places.json";

    private static List<Place> places;

    private Places() {
    }

    /** One place of the file. detail holds the deep fields (may be null). */
    public static final class Place {
        public final String id;
        public final String name;
        public final String typeCode;
        public final String typeDes;
        public final double latitude;
        public final double longitude;
        public final String province;
        public final String city;
        public final String district;
        public final String address;
        public final String tel;
        public final JSONObject detail;

        Place(JSONObject o) throws JSONException {
            id = o.getString("id");
            name = o.getString("name");
            typeCode = o.optString("typeCode");
            typeDes = o.optString("typeDes");
            latitude = o.getDouble("lat");
            longitude = o.getDouble("lng");
            province = o.optString("province");
            city = o.optString("city");
            district = o.optString("district");
            address = o.optString("address");
            tel = o.optString("tel");
            detail = o.optJSONObject("detail");
        }

        /** Province, city (when it differs), district and street address, e.g. "北京市朝阳区三里屯路19号". */
        public String fullAddress() {
            StringBuilder sb = new StringBuilder(province);
            if (!city.equals(province)) {
                sb.append(city);
            }
            return sb.append(district).append(address).toString();
        }

        public boolean hasGroupbuy() {
            return detail != null && detail.optJSONArray("groupbuys") != null
                    && detail.optJSONArray("groupbuys").length() > 0;
        }

        public boolean hasDiscount() {
            return detail != null && detail.optJSONArray("discounts") != null
                    && detail.optJSONArray("discounts").length() > 0;
        }

        public double distanceTo(double lat, double lng) {
            return distance(latitude, longitude, lat, lng);
        }
    }

    /** All places, read once. A missing or broken file is a service error. */
    public static synchronized List<Place> get(Context context) throws AMapException {
        if (places == null) {
            try {
                File given = new File(context.getFilesDir(), FILE);
                InputStream in = given.isFile() ? new FileInputStream(given)
                        : context.getAssets().open(FILE);
                byte[] data;
                try {
                    data = ByteStreams.toByteArray(in);
                } finally {
                    in.close();
                }
                JSONArray array = new JSONObject(new String(data, "UTF-8")).getJSONArray("places");
                List<Place> list = new ArrayList<Place>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(new Place(array.getJSONObject(i)));
                }
                places = Collections.unmodifiableList(list);
            } catch (IOException e) {
                throw new AMapException(AMapException.ERROR_UNKNOWN);
            } catch (JSONException e) {
                throw new AMapException(AMapException.ERROR_UNKNOWN);
            }
        }
        return places;
    }

    /** The place nearest to the point, or null when none lies within maxDistance metres. */
    public static Place nearest(Context context, double lat, double lng, double maxDistance)
            throws AMapException {
        Place best = null;
        double bestDistance = maxDistance;
        for (Place p : get(context)) {
            double d = p.distanceTo(lat, lng);
            if (d <= bestDistance) {
                best = p;
                bestDistance = d;
            }
        }
        return best;
    }

    /** Great-circle distance in metres (haversine). */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
