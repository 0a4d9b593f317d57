/*
 * Stand-in for the Baidu map/location SDK (a renderer, the device's location and Baidu's map
 * servers; none can run here): a bubble shown at a point, which can be tapped.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    final View view;
    final LatLng position;
    final OnInfoWindowClickListener listener;

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        this.view = bitmap.view;
        this.position = position;
        this.listener = listener;
    }

    public View getView() {
        return view;
    }
}
