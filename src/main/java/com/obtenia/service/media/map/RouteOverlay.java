/*
 * Abstract map overlay that turns a biking route into one polyline plus start and end markers for
 * the overlay manager to draw. A caller sets the route first, and buildOverlayOptions then joins
 * the way points of every step in order. Subclasses choose the marker icons by overriding the two
 * icon methods.
 */
package com.obtenia.service.media.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.BikingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 骑行路线图层：起点、终点标记和路线
 */
public abstract class RouteOverlay extends OverlayManager {

    private BikingRouteLine routeLine = null;

    public RouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    /**
     * 设置路线数据
     */
    public void setRouteLine(BikingRouteLine line) {
        this.routeLine = line;
    }

    @Override
    public List<OverlayOptions> buildOverlayOptions() {
        // Returns null rather than an empty list when no route or no steps are set.
        if (routeLine == null || routeLine.getAllStep() == null) {
            return null;
        }
        List<LatLng> points = new ArrayList<>();
        for (BikingRouteLine.BikingStep step : routeLine.getAllStep()) {
            points.addAll(step.getWayPoints());
        }
        List<OverlayOptions> options = new ArrayList<>();
        // A line needs at least two points; a route with a single point still gets both markers,
        // placed on the same spot.
        if (points.size() >= 2) {
            options.add(new PolylineOptions().width(10).points(points));
        }
        if (!points.isEmpty()) {
            options.add(new MarkerOptions().position(points.get(0)).icon(getStartIcon()));
            options.add(new MarkerOptions().position(points.get(points.size() - 1)).icon(getEndIcon()));
        }
        return options;
    }

    /**
     * 起点图标，覆写以更换
     */
    public BitmapDescriptor getStartIcon() {
        return null;
    }

    /**
     * 终点图标，覆写以更换
     */
    public BitmapDescriptor getEndIcon() {
        return null;
    }

    /**
     * Returning false leaves marker and polyline clicks unhandled by this overlay.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }
}
