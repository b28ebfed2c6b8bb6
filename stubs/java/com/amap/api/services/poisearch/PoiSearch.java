/* Stand-in for the AMap services SDK's PoiSearch: searches the place book by keyword, type and city, within a bound, sorted by distance and paged; looks a place's detail up by id. */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail result, int rCode);
    }

    /** What to look for. Types are names or codes, several joined by '|'; pages count from 0. */
    public static class Query {
        private final String keyword;
        private final String type;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 0;
        private boolean limitDiscount;
        private boolean limitGroupbuy;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setLimitDiscount(boolean limitDiscount) {
            this.limitDiscount = limitDiscount;
        }

        public void setLimitGroupbuy(boolean limitGroupbuy) {
            this.limitGroupbuy = limitGroupbuy;
        }
    }

    /** A circle around a centre, radius in metres. */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radius, boolean isDistanceSort) {
            this.center = center;
            this.radius = radius;
            this.distanceSort = isDistanceSort;
        }
    }

    private final Context context;

    private final Query query;

    private SearchBound bound;

    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context.getApplicationContext() == null ? context
                : context.getApplicationContext();
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The page of places that match the query. With a bound, only places inside it count (the
     * city is then not checked) and each carries its distance from the centre.
     */
    public PoiResult searchPOI() throws AMapException {
        if (query == null || (bound != null && bound.center == null)) {
            throw new AMapException(AMapException.ERROR_INVALID_PARAMETER);
        }
        final List<PoiItem> found = new ArrayList<PoiItem>();
        for (Places.Place p : Places.get(context)) {
            if (!matchesKeyword(p) || !matchesType(p)) {
                continue;
            }
            if (query.limitGroupbuy && !p.hasGroupbuy()) {
                continue;
            }
            if (query.limitDiscount && !p.hasDiscount()) {
                continue;
            }
            int distance = -1;
            if (bound != null) {
                distance = (int) Math.round(p.distanceTo(bound.center.getLatitude(),
                        bound.center.getLongitude()));
                if (distance > bound.radius) {
                    continue;
                }
            } else if (!matchesCity(p)) {
                continue;
            }
            found.add(new PoiItem(p, distance));
        }
        if (bound != null && bound.distanceSort) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return a.getDistance() < b.getDistance() ? -1
                            : (a.getDistance() == b.getDistance() ? 0 : 1);
                }
            });
        }
        int size = query.pageSize > 0 ? query.pageSize : 20;
        int from = Math.max(0, query.pageNum) * size;
        ArrayList<PoiItem> page = new ArrayList<PoiItem>();
        for (int i = from; i < found.size() && i < from + size; i++) {
            page.add(found.get(i));
        }
        return new PoiResult(page);
    }

    /** The place with this id and its deep record, or null when there is none. */
    public PoiItemDetail searchPOIDetail(String poiId) throws AMapException {
        if (TextUtils.isEmpty(poiId)) {
            throw new AMapException(AMapException.ERROR_INVALID_PARAMETER);
        }
        for (Places.Place p : Places.get(context)) {
            if (p.id.equals(poiId)) {
                return new PoiItemDetail(p);
            }
        }
        return null;
    }

    /** Looks the detail up and hands it to the listener on the main thread. */
    public void searchPOIDetailAsyn(String poiId) {
        PoiItemDetail detail = null;
        int code = 0;
        try {
            // The lookup runs on the calling thread in this stub, and only the listener call is
            // posted to the main thread, unlike AMap, whose asynchronous searches run on a worker
            // thread.
            detail = searchPOIDetail(poiId);
        } catch (AMapException e) {
            code = e.getErrorCode();
        }
        final PoiItemDetail result = detail;
        final int rCode = code;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiItemDetailSearched(result, rCode);
                }
            }
        });
    }

    private boolean matchesKeyword(Places.Place p) {
        String k = query.keyword == null ? "" : query.keyword.trim();
        return k.length() == 0 || p.name.contains(k) || p.typeDes.contains(k)
                || p.address.contains(k);
    }

    /** A type matches a code (a big or middle category code matches its sub-codes), a whole type description or one of its levels. */
    private boolean matchesType(Places.Place p) {
        if (TextUtils.isEmpty(query.type)) {
            return true;
        }
        for (String t : query.type.split("\\|")) {
            t = t.trim();
            if (t.length() == 0) {
                continue;
            }
            if (t.matches("\\d{6}")) {
                String prefix = t;
                while (prefix.endsWith("00")) {
                    prefix = prefix.substring(0, prefix.length() - 2);
                }
                if (p.typeCode.startsWith(prefix)) {
                    return true;
                }
            } else if (t.equals(p.typeDes)) {
                return true;
            } else {
                for (String level : p.typeDes.split(";")) {
                    if (level.equals(t)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** "北京" and "北京市" name the same city. */
    private boolean matchesCity(Places.Place p) {
        if (TextUtils.isEmpty(query.city)) {
            return true;
        }
        String c = query.city.trim();
        return p.city.contains(c) || c.contains(p.city);
    }
}
