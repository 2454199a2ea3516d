/*
 * Joins any number of byte arrays end to end into one new array, in argument order; no arguments
 * give an empty array.
 */
package com.selratro.ccks.vcard.util;

import java.io.ByteArrayOutputStream;

public class ByteUtil {

    /** The arrays joined in order. */
    public static byte[] byteMergerAll(byte[]... values) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] v : values) {
            out.write(v, 0, v.length);
        }
        return out.toByteArray();
    }
}
