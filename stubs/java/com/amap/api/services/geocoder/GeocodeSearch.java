/* Stand-in for the AMap services SDK's GeocodeSearch: reverse geocoding from the place book, answering the address of the nearest place. */
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Places;

public class GeocodeSearch {

    /** Places farther than this from the point are not its neighbourhood. */
    private static final double AREA = 50000;

    private final Context context;

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext() == null ? context
                : context.getApplicationContext();
    }

    /** The address of the place nearest to the query point; an empty address outside the known area. */
    public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
        if (query == null || query.point == null) {
            throw new AMapException(AMapException.ERROR_INVALID_PARAMETER);
        }
        // The query's radius and latLonType are ignored here, unlike the SDK service, which
        // searches within the given radius.
        Places.Place p = Places.nearest(context, query.point.getLatitude(),
                query.point.getLongitude(), AREA);
        return new RegeocodeAddress(p == null ? "" : p.fullAddress());
    }
}
