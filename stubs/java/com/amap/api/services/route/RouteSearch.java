/* Stand-in for the AMap services SDK's RouteSearch: plans routes between two points without a road map: walking and driving go straight, at walking (1.2 m/s) and city driving (30 km/h) speed; no bus lines are known. */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RouteSearch {

    private static final double WALK_SPEED = 1.2;

    private static final double DRIVE_SPEED = 30 / 3.6;

    /** The error code of a query without both points. */
    private static final int INVALID_PARAMETER = new AMapException(
            AMapException.ERROR_INVALID_PARAMETER).getErrorCode();

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class BusRouteQuery {
        private final FromAndTo fromAndTo;

        /**
         * In this stub, mode, city and nightFlag are dropped, unlike AMap, which uses them to
         * choose the kind of bus route, the city searched and whether night lines count.
         */
        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;

        /**
         * In this stub, mode, the passed-by points, the avoid polygons and the avoid road are
         * dropped, unlike AMap, which uses them to shape the planned route.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;

        /**
         * In this stub, mode is dropped, unlike AMap, which sends it with the route request.
         */
        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    private OnRouteSearchListener listener;

    /**
     * In this stub, the context is ignored, unlike AMap, which keeps it for its network requests.
     */
    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /** No bus lines are known: a valid query finds no route. */
    public void calculateBusRouteAsyn(BusRouteQuery query) {
        final FromAndTo ft = query == null ? null : query.fromAndTo;
        final int rCode = valid(ft) ? 0 : INVALID_PARAMETER;
        final BusRouteResult result = rCode != 0 ? null
                : new BusRouteResult(ft.from, ft.to, Collections.<BusPath>emptyList());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBusRouteSearched(result, rCode);
                }
            }
        });
    }

    /** One straight path at city driving speed. */
    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        final FromAndTo ft = query == null ? null : query.fromAndTo;
        final int rCode = valid(ft) ? 0 : INVALID_PARAMETER;
        DriveRouteResult r = null;
        if (rCode == 0) {
            double d = distance(ft.from, ft.to);
            r = new DriveRouteResult(ft.from, ft.to, Collections.singletonList(
                    new DrivePath((float) d, Math.round(d / DRIVE_SPEED))));
        }
        final DriveRouteResult result = r;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDriveRouteSearched(result, rCode);
                }
            }
        });
    }

    /** One straight path at walking speed, in two steps that meet half way. */
    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        final FromAndTo ft = query == null ? null : query.fromAndTo;
        final int rCode = valid(ft) ? 0 : INVALID_PARAMETER;
        WalkRouteResult r = null;
        if (rCode == 0) {
            LatLonPoint mid = new LatLonPoint((ft.from.getLatitude() + ft.to.getLatitude()) / 2,
                    (ft.from.getLongitude() + ft.to.getLongitude()) / 2);
            List<WalkStep> steps = new ArrayList<WalkStep>();
            double total = 0;
            LatLonPoint[][] legs = {{ft.from, mid}, {mid, ft.to}};
            for (LatLonPoint[] leg : legs) {
                double d = distance(leg[0], leg[1]);
                total += d;
                steps.add(new WalkStep(Arrays.asList(leg[0], leg[1]), (float) d,
                        (float) (d / WALK_SPEED)));
            }
            r = new WalkRouteResult(ft.from, ft.to, Collections.singletonList(
                    new WalkPath((float) total, Math.round(total / WALK_SPEED), steps)));
        }
        final WalkRouteResult result = r;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onWalkRouteSearched(result, rCode);
                }
            }
        });
    }

    private static boolean valid(FromAndTo ft) {
        return ft != null && ft.from != null && ft.to != null;
    }

    private static double distance(LatLonPoint a, LatLonPoint b) {
        return Places.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(),
                b.getLongitude());
    }
}
