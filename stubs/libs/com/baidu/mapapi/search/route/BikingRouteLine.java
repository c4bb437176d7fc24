// Stand-in for the Baidu search SDK's BikingRouteLine: one biking route, its length and its steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class BikingRouteLine {
    private final int distance;
    private final List<BikingStep> steps;

    BikingRouteLine(int distance, List<BikingStep> steps) {
        this.distance = distance;
        this.steps = steps;
    }

    /**
     * Length in metres.
     */
    public int getDistance() {
        return distance;
    }

    public List<BikingStep> getAllStep() {
        return steps;
    }

    public static class BikingStep {
        private final List<LatLng> wayPoints;

        BikingStep(List<LatLng> wayPoints) {
            this.wayPoints = wayPoints;
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }
    }
}
