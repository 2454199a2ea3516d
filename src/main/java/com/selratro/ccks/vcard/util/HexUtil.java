package com.selratro.ccks.vcard.util;

import java.math.BigInteger;
import java.nio.charset.Charset;

/**
 * Hex and BCD text of card data. bytesToHex is upper case: DGI map keys ("B001", "B0A0") are built
 * with it.
 */
public class HexUtil {

    public static String bytesToHex(byte[] bytes) {
        return org.apache.commons.codec.binary.Hex.encodeHexString(bytes, false);
    }

    /** Unsigned big-endian value, low 32 bits. */
    public static int hexToInt(byte[] bytes) {
        return new BigInteger(1, bytes).intValue();
    }

    public static int hexToInt(String hex) {
        return new BigInteger(hex, 16).intValue();
    }

    /** Unsigned value of the bytes as text in the radix. */
    public static String binary(byte[] bytes, int radix) {
        return new BigInteger(1, bytes).toString(radix);
    }

    public static String bcdTostr(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append((char) ('0' + ((b >> 4) & 0x0F))).append((char) ('0' + (b & 0x0F)));
        }
        return sb.toString();
    }

    /** Eight hex digits, as the 4-byte amount fields take. */
    public static String toHex(int value) {
        return String.format("%08X", value);
    }

    /** The GBK bytes of the text as hex. */
    public static String string2HexString(String text) {
        return bytesToHex(text.getBytes(Charset.forName("GBK")));
    }
}
