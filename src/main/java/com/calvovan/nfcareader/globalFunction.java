package com.calvovan.nfcareader;

/**
 * Hex text of tag bytes for NfcAUtil's uid tag.
 */
public class globalFunction {
    public String ByteArrayToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
