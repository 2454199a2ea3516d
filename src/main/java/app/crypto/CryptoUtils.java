package app.crypto;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Hashing of device identifiers before they are sent.
 */
public final class CryptoUtils {

    /**
     * The lower-case hex MD5 of text.
     */
    public static String encrypt(String text) {
        return DigestUtils.md5Hex(text == null ? "" : text);
    }
}
