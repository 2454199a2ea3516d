package com.selratro.ccks.utils;

import org.apache.commons.codec.DecoderException;

/**
 * Hex text and bytes, over commons-codec; decoding fails unchecked, encoding is lower case.
 */
public class Hex {

  public static byte[] decodeHex(char[] data) {
    try {
      return org.apache.commons.codec.binary.Hex.decodeHex(data);
    } catch (DecoderException e) {
      throw new IllegalArgumentException(e.getMessage(), e);
    }
  }

  public static byte[] decodeHex(String data) {
    return decodeHex(data.toCharArray());
  }

  public static String encodeHexStr(byte[] data) {
    return org.apache.commons.codec.binary.Hex.encodeHexString(data);
  }
}
