/*
 * Stand-in for the Baidu map/location SDK (a renderer, the device's location and Baidu's map
 * servers; none can run here): place search over the listed places: around a point (nearest first)
 * or by keyword in a city; none found is an error
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        PoiResult result = new PoiResult();
        for (Places.Place place : Places.near(option.location, option.radius)) {
            if (Places.matches(place, option.keyword)) {
                add(result, place);
            }
        }
        return answer(result);
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        PoiResult result = new PoiResult();
        List<Places.Place> all = Places.all();
        for (Places.Place place : all) {
            if (place.city.equals(option.city) && Places.matches(place, option.keyword)) {
                add(result, place);
            }
        }
        return answer(result);
    }

    private static void add(PoiResult result, Places.Place place) {
        PoiInfo info = new PoiInfo();
        info.name = place.name;
        info.address = place.address;
        info.city = place.city;
        info.location = place.location();
        result.pois.add(info);
    }

    private boolean answer(final PoiResult result) {
        if (!result.pois.isEmpty()) {
            result.error = SearchResult.ERRORNO.NO_ERROR;
        }
        Places.answer(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
