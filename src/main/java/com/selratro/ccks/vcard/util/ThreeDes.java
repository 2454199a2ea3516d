/*
 * Runs raw Triple DES blocks in either direction, and both public entry points go through run.
 * Before the JCE cipher sees the key, run widens it to 24 bytes.
 */
package com.selratro.ccks.vcard.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES, ECB, no padding; a 16-byte key is used as K1 K2 K1.
 */
public class ThreeDes {

    public static byte[] trides_encrypt(byte[] key, byte[] data) {
        return run(Cipher.ENCRYPT_MODE, key, data);
    }

    public static byte[] trides_decrypt(byte[] key, byte[] data) {
        return run(Cipher.DECRYPT_MODE, key, data);
    }

    public static byte[] run(int mode, byte[] key, byte[] data) {
        byte[] k = new byte[24];
        // At least 16 key bytes are needed; a shorter key throws ArrayIndexOutOfBoundsException
        // before any cipher work.
        System.arraycopy(key, 0, k, 0, 16);
        // With 24 or more bytes, the third DES key is bytes 16 to 23 and extra bytes are ignored.
        System.arraycopy(key, key.length >= 24 ? 16 : 0, k, 16, 8);
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(k, "DESede"));
            // With NoPadding, data must be a multiple of 8 bytes, or doFinal fails and the error
            // is rethrown as IllegalArgumentException.
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
