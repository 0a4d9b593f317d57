package com.jalsaria.baidumap.data;

/**
 * A place found near a point or in a city.
 */
public class BxPoi {
    private String name;
    private String address;
    private String city;
    private double latitude;
    private double longitude;

    public BxPoi(String name, String address, String city, double latitude, double longitude) {
        this.name = name;
        this.address = address;
        this.city = city;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
