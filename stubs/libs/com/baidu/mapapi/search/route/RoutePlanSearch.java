// Stand-in for the Baidu search SDK's RoutePlanSearch: a biking search answers, on the main thread, with
// one straight route between the two points asked for, its length the great-circle distance.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {
    private static final double EARTH_RADIUS_METRES = 6371000.0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /**
     * The real SDK asks Baidu's route service over the network and can fail or return several
     * routes. This stub never fails, always returns true and answers with one straight two-point
     * route.
     */
    public boolean bikingSearch(BikingRoutePlanOption option) {
        LatLng from = option.from.location;
        LatLng to = option.to.location;
        List<LatLng> wayPoints = new ArrayList<>(Arrays.asList(from, to));
        BikingRouteLine.BikingStep step = new BikingRouteLine.BikingStep(wayPoints);
        BikingRouteLine line = new BikingRouteLine((int) Math.round(distance(from, to)),
                Collections.singletonList(step));
        final BikingRouteResult result = new BikingRouteResult(Collections.singletonList(line));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetBikingRouteResult(result);
                }
            }
        });
        return true;
    }

    private static double distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.sqrt(h));
    }
}
