/*
 * Holds one location fix as plain fields. The BDLocation constructor copies latitude, longitude,
 * radius and address from a Baidu fix, while the no-arg constructor and the setters build one by
 * hand. Being Serializable, it can be written out with Java serialization.
 */
package com.jalsaria.location;

import com.baidu.location.BDLocation;
import com.lannodor.bxmodules.util.LocalData;

import java.io.Serializable;

/**
 * A location fix as the app keeps and passes it: coordinates, accuracy and address.
 */
public class BXLocation extends LocalData<BXLocation> implements Serializable {
    private double latitude;
    private double longitude;
    private float accuracy;
    private String detailAddr;

    public BXLocation() {
    }

    public BXLocation(BDLocation location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        // The fix's radius is stored as the accuracy. There is no setter for it, so a hand-built
        // instance keeps 0.
        accuracy = location.getRadius();
        detailAddr = location.getAddrStr();
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public String getDetailAddr() {
        return detailAddr;
    }

    public void setDetailAddr(String detailAddr) {
        this.detailAddr = detailAddr;
    }
}
