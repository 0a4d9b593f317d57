/*
 * Stand-in for the Baidu map/location SDK (a renderer, the device's location and Baidu's map
 * servers; none can run here): what is drawn over the map.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
