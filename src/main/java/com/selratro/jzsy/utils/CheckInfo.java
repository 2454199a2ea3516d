package com.selratro.jzsy.utils;

/**
 * What was read for a check: a QR code, an RFID code with its uid, or an ECC card's code, uid and
 * MAC.
 */
public class CheckInfo {
    public enum CheckInfoType {
        QRCODE, RFID, ECC
    }

    public CheckInfoType type;
    public String code;
    public String uid;
    public String mac;

    public CheckInfo(CheckInfoType type, String code, String uid, String mac) {
        this.type = type;
        this.code = code;
        this.uid = uid;
        this.mac = mac;
    }

    public CheckInfoType getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public String getUid() {
        return uid;
    }

    public String getMac() {
        return mac;
    }
}
