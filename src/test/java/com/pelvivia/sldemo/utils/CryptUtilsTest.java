/*
 * Checks CryptUtils: single DES must match a fixed key, plaintext and ciphertext triple in both
 * directions. Triple DES given an 8-byte key, or a 16-byte key made of that key twice, must give
 * the same first block as single DES and must decrypt back to the plaintext.
 */
package com.pelvivia.sldemo.utils;

import static org.junit.Assert.assertArrayEquals;

import org.apache.commons.codec.binary.Hex;
import org.junit.Test;

public class CryptUtilsTest {
    static final byte[] KEY = hex("133457799BBCDFF1");
    static final byte[] PLAIN = hex("0123456789ABCDEF");
    static final byte[] CIPHER = hex("85E813540F0AB405");

    static byte[] hex(String s) {
        try {
            // Turns the checked decoding exception into an unchecked one, so the hex constants can
            // be static initialisers.
            return Hex.decodeHex(s);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] firstBlock(byte[] b) {
        // Keeps only the first 8 bytes, so the comparison holds whatever length the triple DES
        // output has.
        byte[] r = new byte[8];
        System.arraycopy(b, 0, r, 0, 8);
        return r;
    }

    @Test
    public void desMatchesTheKnownVector() {
        assertArrayEquals(CIPHER, CryptUtils.encryptByDES(KEY, PLAIN));
        assertArrayEquals(PLAIN, CryptUtils.decryptByDES(KEY, CIPHER));
    }

    /** An 8-byte key is used three times and a 16-byte key as K1 K2 K1, so K with itself is single DES. */
    @Test
    public void tripleDesWidensShortKeys() {
        byte[] doubled = new byte[16];
        System.arraycopy(KEY, 0, doubled, 0, 8);
        System.arraycopy(KEY, 0, doubled, 8, 8);
        // With all three keys equal, the middle decryption undoes the first encryption, leaving
        // one DES encryption.
        assertArrayEquals(CIPHER, firstBlock(CryptUtils.encryptBy3DES(KEY, PLAIN)));
        assertArrayEquals(CIPHER, firstBlock(CryptUtils.encryptBy3DES(doubled, PLAIN)));
        // Round trip with the 8-byte key.
        assertArrayEquals(PLAIN, CryptUtils.decryptBy3DES(KEY, CryptUtils.encryptBy3DES(KEY, PLAIN)));
    }
}
