/*
 * Hex-string constants; HEX81 and HEX82 are matched against the hex of a record's length byte in
 * BinFileUtil.analysDgis.
 */
package com.selratro.ccks.vcard.enums;

public enum ReadFileEnums {

    file15("00B0950000"),
    file17("00B0970000"),
    HEX81("81"),
    HEX82("82");

    public final String value;

    ReadFileEnums(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
