/*
 * Wraps an AMap POI search: doSearchQuery builds a paged query limited to a circle around a point,
 * and getNearOne uses it to fetch the first POI of a given type within 2000 metres of a location.
 * Search failures come back to the caller as null rather than as exceptions.
 */
package com.valvalio.insight.server;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

public class AMapAPI {
    private static PoiResult doSearchQuery(Context context, int index,
                                           LatLonPoint mPoint, int mQueryRadius, String mCity, String mQueryText,
                                           String mQueryType, int mPageSize, int mCurrentPage) throws AMapException {
        PoiSearch.Query query = new PoiSearch.Query(mQueryText, mQueryType, mCity);

        query.setPageSize(mPageSize);
        query.setPageNum(mCurrentPage);

        // index picks the group-buy and discount filters: 0 neither, 1 group-buy only, 2 discount
        // only, 3 both; any other value leaves the query's defaults untouched.
        switch (index) {
            case 0:
                query.setLimitDiscount(false);
                query.setLimitGroupbuy(false);
                break;
            case 1:
                query.setLimitGroupbuy(true);
                query.setLimitDiscount(false);
                break;
            case 2:
                query.setLimitGroupbuy(false);
                query.setLimitDiscount(true);
                break;
            case 3:
                query.setLimitGroupbuy(true);
                query.setLimitDiscount(true);
                break;
            default:
                break;
        }

        PoiSearch poiSearch = new PoiSearch(context, query);
        // The bound is a circle of mQueryRadius metres around mPoint; the true flag asks the
        // search for distance-sorted results.
        poiSearch.setBound(new PoiSearch.SearchBound(mPoint, mQueryRadius, true));

        return poiSearch.searchPOI();
    }

    public static PoiItem getNearOne(Context context, String type, final AMapLocation aLocation) {
        try {
            // Empty query text with type as the category, page size 1 and page 0, so at most one
            // POI is requested.
            PoiResult result =
                    doSearchQuery(
                            context,
                            0,
                            new LatLonPoint(aLocation.getLatitude(), aLocation.getLongitude()),
                            2000, aLocation.getCity(), "", type, 1, 0);
            if (result == null || result.getPois() == null) {
                return null;
            }
            if (!result.getPois().isEmpty()) {
                return result.getPois().get(0);
            }
        } catch (AMapException e) {
            e.printStackTrace();
        }
        return null;
    }
}
