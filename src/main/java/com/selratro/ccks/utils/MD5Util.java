/*
 * Hashes raw bytes, or a string as UTF-8, into 32-character MD5 hex text through commons-codec.
 */
package com.selratro.ccks.utils;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * MD5 as lower-case hex text.
 */
public class MD5Util {

  public static String md5(byte[] data) {
    return DigestUtils.md5Hex(data);
  }

  public static String md5Digest(String text) {
    return DigestUtils.md5Hex(text);
  }
}
