// Stand-in for the Baidu map SDK's MapStatus: what the map shows, its centre, zoom level and fitted bounds.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatus {
    /** Null while nothing has centred the map. */
    public final LatLng target;
    public final float zoom;
    /** The bounds last fitted, null when the map was centred or zoomed since. */
    public final LatLngBounds bound;

    MapStatus(LatLng target, float zoom, LatLngBounds bound) {
        this.target = target;
        this.zoom = zoom;
        this.bound = bound;
    }

    /**
     * Builds a status to apply; what it leaves unset keeps the map's current value.
     */
    public static final class Builder {
        private float zoom = Float.NaN;

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(null, zoom, null);
        }
    }
}
