package com.selratro.ccks.vcard.util;

import org.apache.commons.codec.digest.DigestUtils;

public class SHA {

    public static byte[] SHA256(byte[] data) {
        return DigestUtils.sha256(data);
    }

    /** SHA-256 of the UTF-8 bytes of the text. */
    public static byte[] SHA256Bytes(String text) {
        return DigestUtils.sha256(text);
    }
}
