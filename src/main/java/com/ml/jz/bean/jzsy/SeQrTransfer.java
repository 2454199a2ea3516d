/*
 * A Serializable bean of twelve private fields. Each field has a plain getter and setter with no
 * checks, so a value is only what the last setter call put there.
 */
package com.ml.jz.bean.jzsy;

import java.io.Serializable;

/**
 * What a scan or a chip read hands to the result page and to getSystages: the code, how it was
 * read (scan_type 1 NFC, 2 camera, 3 photo), the chip's data and where the user was.
 */
public class SeQrTransfer implements Serializable {
    /**
     * With no serialVersionUID declared, the JVM computes one from the class shape, so adding or
     * removing a field makes earlier serialized copies unreadable.
     */
    private String qrcode;
    private int type;
    private String qrcode_url;
    /**
     * Longitude and latitude stay 0.0, and every string stays null, until set.
     */
    private double longitude;
    private double latitude;
    private String address;
    /**
     * scan_type stays 0 until set, and 0 is none of the values listed for it.
     */
    private int scan_type;
    private int source;
    private String token;
    /**
     * token and rand have the same names as the fields of ChipRandBean, whose getters can fill
     * them.
     */
    private String rand;
    private String chip_id;
    private String ver_info;

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getQrcode_url() {
        return qrcode_url;
    }

    public void setQrcode_url(String qrcode_url) {
        this.qrcode_url = qrcode_url;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * The accessors keep the underscores of the field names, as getScan_type, getChip_id and
     * getVer_info do.
     */
    public int getScan_type() {
        return scan_type;
    }

    public void setScan_type(int scan_type) {
        this.scan_type = scan_type;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRand() {
        return rand;
    }

    public void setRand(String rand) {
        this.rand = rand;
    }

    public String getChip_id() {
        return chip_id;
    }

    public void setChip_id(String chip_id) {
        this.chip_id = chip_id;
    }

    public String getVer_info() {
        return ver_info;
    }

    public void setVer_info(String ver_info) {
        this.ver_info = ver_info;
    }

}
