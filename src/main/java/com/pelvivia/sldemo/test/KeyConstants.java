package com.pelvivia.sldemo.test;

/**
 * Stand-in: the reader's fixed 16-byte DES key for externalAuth is not in the repo; zeros stand
 * in for it.
 */
public class KeyConstants {
    public static final byte[] DES_KEY = new byte[16];
}
