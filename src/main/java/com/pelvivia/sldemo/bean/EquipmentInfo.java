/*
 * Mutable holder for a device date string, a version string and two reserved bytes, reachable as
 * public fields or through getters and setters.
 */
package com.pelvivia.sldemo.bean;

public class EquipmentInfo {
    /**
     * Both strings start empty rather than null.
     */
    public String date = "";
    public String version = "";
    public byte reserved;
    public byte reserved2;

    public String getDate() {
	return date;
    }

    public byte getReserved() {
	return reserved;
    }

    public byte getReserved2() {
	return reserved2;
    }

    public String getVersion() {
	return version;
    }

    public void setDate(String date) {
	this.date = date;
    }

    public void setReserved(byte reserved) {
	this.reserved = reserved;
    }

    public void setReserved2(byte reserved2) {
	this.reserved2 = reserved2;
    }

    public void setVersion(String version) {
	this.version = version;
    }


}
