// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of centre, zoom or bounds to apply to a BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    /** Null keeps the current centre. */
    private final LatLng target;
    /** NaN keeps the current zoom. */
    private final float zoom;
    private final LatLngBounds bounds;

    MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    MapStatus applyTo(MapStatus current) {
        LatLng newTarget = target;
        if (newTarget == null && bounds != null) {
            newTarget = bounds.getCenter();
        }
        if (newTarget == null) {
            newTarget = current.target;
        }
        float newZoom = Float.isNaN(zoom) ? current.zoom : zoom;
        return new MapStatus(newTarget, newZoom, bounds);
    }
}
