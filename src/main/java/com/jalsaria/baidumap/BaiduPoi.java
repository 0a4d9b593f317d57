/*
 * Runs place searches and turns each result into a list of BxPoi for the listener. Each public
 * call builds a new PoiSearch through search, which registers a one-shot result handler. That
 * handler destroys the search object first, then reports null on a missing or failed result, or
 * otherwise the converted places. The listener is therefore called once per search,
 * asynchronously, except for the early null on a missing location.
 */
package com.jalsaria.baidumap;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiInfo;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.jalsaria.baidumap.data.BxPoi;
import com.jalsaria.location.BXLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Place searches over Baidu's POI search: around a fix, or by keyword in a city.
 */
public class BaiduPoi {
    /**
     * Used as the radius of every nearby search.
     */
    private static final int NEARBY_RADIUS = 1000;

    public interface PoiResultListener {
        /**
         * The places found, or null when there is no fix or nothing was found.
         */
        void onPoiResult(List<BxPoi> poiList);
    }

    public static void searchNearByPosition(BXLocation location, String cityName, PoiResultListener listener) {
        // Without a location, the listener is called at once on the caller's thread and no search
        // is made.
        if (location == null) {
            listener.onPoiResult(null);
            return;
        }
        search(listener).searchNearby(new PoiNearbySearchOption()
                .location(new LatLng(location.getLatitude(), location.getLongitude()))
                .radius(NEARBY_RADIUS));
    }

    public static void searchNearByInCity(String cityName, String keyword, PoiResultListener listener) {
        search(listener).searchInCity(new PoiCitySearchOption().city(cityName).keyword(keyword));
    }

    private static PoiSearch search(final PoiResultListener listener) {
        final PoiSearch search = PoiSearch.newInstance();
        search.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                // The search is destroyed before the result is read, so each PoiSearch instance
                // serves exactly one query.
                search.destroy();
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    listener.onPoiResult(null);
                    return;
                }
                List<BxPoi> pois = new ArrayList<>();
                // Each PoiInfo keeps its name, address, city and coordinates, in the order the
                // search returned them.
                for (PoiInfo info : result.getAllPoi()) {
                    pois.add(new BxPoi(info.name, info.address, info.city, info.location.latitude, info.location.longitude));
                }
                listener.onPoiResult(pois);
            }
        });
        return search;
    }
}
