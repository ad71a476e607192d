// Stand-in for AMap's com.amap.api.services.route.RouteSearch (a remote route service): a drive
// goes from point to point through the waypoints; its length is the great-circle distance times a
// road factor, its time that length at an average city speed. The result arrives on the main
// looper.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    private static final double ROAD_FACTOR = 1.3;
    private static final double AVERAGE_METRES_PER_SECOND = 30 / 3.6;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final List<LatLonPoint> passedBy;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            // The mode, avoidPolygons and avoidRoad arguments are dropped, whereas in AMap they
            // choose the driving strategy and the areas and roads to avoid.
            this.fromAndTo = fromAndTo;
            this.passedBy = passedBy;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The route is worked out on the caller's thread and always gives one path with the success
     * code, whereas AMap asks its servers and may return several paths or an error code.
     */
    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        List<LatLonPoint> points = new ArrayList<>();
        points.add(query.fromAndTo.getFrom());
        if (query.passedBy != null) points.addAll(query.passedBy);
        points.add(query.fromAndTo.getTo());
        double metres = 0;
        for (int i = 1; i < points.size(); i++) {
            LatLonPoint a = points.get(i - 1), b = points.get(i);
            metres += Places.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude()) * ROAD_FACTOR;
        }
        final DriveRouteResult result = new DriveRouteResult(query,
                Collections.singletonList(new DrivePath((float) metres, Math.round(metres / AVERAGE_METRES_PER_SECOND))));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onDriveRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
        });
    }
}
