package com.selratro.jzsy.code;

/**
 * A parsed product code: version ("1" or "3"), the prefix and 6-character header it is signed
 * with, the code text, its signature and the CCKS id of the signing key.
 */
public class CodeInfo {
    public String version;
    public String prefix;
    public String header;
    public String qrCode;
    public byte[] sign;
    public String ccksId;

    public String getVersion() {
        return version;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getHeader() {
        return header;
    }

    public String getQrCode() {
        return qrCode;
    }

    public byte[] getSign() {
        return sign;
    }

    public String getCcksId() {
        return ccksId;
    }
}
