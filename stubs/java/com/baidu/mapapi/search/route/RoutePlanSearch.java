/*
 * Stand-in for the Baidu map/location SDK (a renderer, the device's location and Baidu's map
 * servers; none can run here): route planning: a driving route is found when both ends lie within
 * 50 km of listed places of one city, else not found
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class RoutePlanSearch {
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult();
        String from = cityOf(option.from == null ? null : option.from.location);
        String to = cityOf(option.to == null ? null : option.to.location);
        if (from != null && from.equals(to)) {
            result.error = SearchResult.ERRORNO.NO_ERROR;
        }
        Places.answer(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    private static String cityOf(LatLng point) {
        if (point == null) {
            return null;
        }
        List<Places.Place> near = Places.near(point, 50000);
        return near.isEmpty() ? null : near.get(0).city;
    }

    public void destroy() {
        listener = null;
    }
}
