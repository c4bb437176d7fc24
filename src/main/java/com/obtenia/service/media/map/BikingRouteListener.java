/*
 * Handles route-search callbacks from the Baidu map SDK and acts only on cycling results; every
 * other route type is ignored. For a successful cycling result it takes the first route line and
 * places start and end markers through a ResourceMarkerOverlay, which also becomes the map's
 * marker click listener. It then fits the view to those markers, animates to zoom 13, and draws
 * the route as one colored polyline through a separate OverlayManager. A null or failed result
 * shows a short toast instead.
 */
package com.obtenia.service.media.map;

import android.app.Activity;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteLine;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>功能说明</p>
 *      骑行路线规划监听器
 *       1.获取路线规划成功结果，并根据路线规划结果设置起终点地图图标
 *       2.根据路线规划结果绘制骑车路线
 */
public class BikingRouteListener implements OnGetRoutePlanResultListener {

    /**
     * Drawable resource ids for the start and end markers and the polyline color, all fixed at
     * construction.
     */
    private final int startIconRes;
    private final int endIconRes;
    private final BaiduMap map;
    /**
     * Used only as the context for the failure toast.
     */
    private final Activity activity;
    private final int routeColor;

    public BikingRouteListener(Activity activity, BaiduMap map, int startIconRes, int endIconRes, int routeColor) {
        this.activity = activity;
        this.map = map;
        this.startIconRes = startIconRes;
        this.endIconRes = endIconRes;
        this.routeColor = routeColor;
    }

    /**
     * The listener interface requires these callbacks; results for these route types are dropped.
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {
        // A null result, or any error code other than NO_ERROR, shows the toast and returns.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(activity, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            //起终点或途经点地址有歧义
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            result.getRouteLines().get(0).getDistance();
            // Only the first of the returned route lines is shown, so at least one must be
            // present.
            RouteOverlay overlay = new ResourceMarkerOverlay(map, startIconRes, endIconRes);
            map.setOnMarkerClickListener(overlay);
            overlay.setRouteLine(result.getRouteLines().get(0));
            overlay.show();
            // zoomToFit bounds the view to the overlay's markers; the zoom-13 animation that
            // follows is applied afterwards and sets the final zoom level.
            overlay.zoomToFit();
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.zoom(13);
            map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            drawRoute(result.getRouteLines().get(0));
        }
    }

    private void drawRoute(BikingRouteLine plan) {
        final List<OverlayOptions> overlayOptions = new ArrayList<>();
        PolylineOptions polylineOptions = new PolylineOptions();
        List<LatLng> latLngs = new ArrayList<LatLng>();
        List<BikingRouteLine.BikingStep> steps = plan.getAllStep();
        // Waypoints of every step are appended in order, giving one continuous point list from
        // start to end; an empty step list yields a polyline with no points.
        for (int i = 0; i < steps.size(); i++) {
            List<LatLng> latlng = steps.get(i).getWayPoints();
            latLngs.addAll(latlng);
        }
        // Width is fixed at 20; only the color comes from the constructor.
        polylineOptions.color(routeColor).width(20);
        polylineOptions.points(latLngs);
        overlayOptions.add(polylineOptions);
        // The anonymous manager returns this single polyline from buildOverlayOptions, and show
        // adds it to the map; its click handlers both return false. No reference to the manager is
        // kept here.
        new OverlayManager(map) {
            @Override
            public boolean onPolylineClick(Polyline polyline) {
                return false;
            }

            @Override
            public boolean onMarkerClick(Marker marker) {
                return false;
            }

            @Override
            public List<OverlayOptions> buildOverlayOptions() {
                return overlayOptions;
            }
        }.show();
    }
}
