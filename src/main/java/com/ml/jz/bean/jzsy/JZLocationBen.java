/*
 * Holds longitude, liatitude and address values with a plain getter and setter for each. It is
 * Serializable, so it can be put into an Intent or a Bundle.
 */
package com.ml.jz.bean.jzsy;

import java.io.Serializable;

/**
 * The last location fix, handed from screen to screen.
 */
public class JZLocationBen implements Serializable {
    /**
     * Doubles default to 0.0, so a bean that was never set cannot be told from a fix at 0.
     */
    private double longitude;
    private double liatitude;
    private String address;

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLiatitude() {
        return liatitude;
    }

    public void setLiatitude(double liatitude) {
        this.liatitude = liatitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
