package com.selratro.ccks.utils;

import java.io.UnsupportedEncodingException;

public final class ByteUtils {

  /**
   * <p>
   * ByteArrayToHexString.
   * </p>
   *
   * @param bytes byte[]
   * @param offset a int.
   * @param LENGTH a int.
   * @return a {@link String} object.
   */
  public static String ByteArrayToHexString(byte[] bytes, int offset, int LENGTH) {
    // Two lowercase hex digits per byte, no separator: {0x0A, 0xFF} gives "0aff".
    String stmp;
    StringBuilder sb = new StringBuilder("");
    if (offset + LENGTH <= bytes.length) {
      for (int n = offset; n < LENGTH + offset; n++) {
        stmp = Integer.toHexString(bytes[n] & 0xFF);
        sb.append((stmp.length() == 1) ? "0" + stmp : stmp);
      }
      return sb.toString();
    } else {
      throw new IllegalArgumentException("offset+LENGTH>bytes.LENGTH");
    }
  }

  /**
   * <p>
   * ByteArrayToHexString.
   * </p>
   *
   * @param bytes byte[].
   * @return a {@link String} object.
   */
  public static String ByteArrayToHexString(byte[] bytes) {
    return ByteArrayToHexString(bytes, 0, bytes.length);
  }

  /**
   * Uppercase, each byte prefixed by " 0x", so {0x0A} gives " 0x0A" with a leading space. An empty
   * array gives "".
   */
  public static String Bytes2HexString(byte[] b) {
    String ret = "";
    for (int i = 0; i < b.length; i++) {
      String hex = Integer.toHexString(b[i] & 0xFF);
      if (hex.length() == 1) {
        hex = '0' + hex;
      }
      ret += " 0x" + hex.toUpperCase();
    }
    return ret;
  }

  /**
   * <p>
   * bcd2Str.
   * </p>
   *
   * @param bytes a byte array.
   * @param offset a int.
   * @param LENGTH a int.
   * @param length a int.
   * @return a {@link String} object.
   */
  public static String bcd2Str(byte[] bytes, int offset, int LENGTH, int length) {
    // Each byte yields its high nibble, then its low nibble, appended as numbers, so a nibble
    // above 9 prints as two characters. An odd length drops the first character, the pad nibble.
    // Example: {0x01, 0x23} with length 3 gives "0123", then "123".
    if (offset + LENGTH > bytes.length) {
      throw new IllegalArgumentException("offset+LENGTH>bytes.LENGTH");
    }
    StringBuffer sb = new StringBuffer(bytes.length * 2);

    for (int i = offset; i < offset + LENGTH; i++) {
      sb.append((byte) ((bytes[i] & 0xf0) >> 4));
      sb.append((byte) (bytes[i] & 0x0f));
    }
    if ((length % 2) == 1) {
      return sb.toString().substring(1);
    } else {
      return sb.toString();
    }
  }

  /**
   * <p>
   * bcd2Str.
   * </p>
   *
   * @param bytes a byte array.
   * @param length a int.
   * @return a {@link String} object.
   */
  public static String bcd2Str(byte[] bytes, int length) {
    return bcd2Str(bytes, 0, bytes.length, length);
  }

  public static String bcd2Str(byte[] bytes, int offset, int LENGTH) {
    // LENGTH * 2 is always even, so no character is dropped.
    return bcd2Str(bytes, offset, LENGTH, LENGTH * 2);

  }

  public static String bcd2Str(byte[] bytes) {
    return bcd2Str(bytes, 0, bytes.length);
  }

  public static String bytesToAscii(byte[] byteAry, int offset, int len) {
    // Returns null instead of throwing for a null or empty array, a bad offset, a len of zero or
    // less, or a range past the end.
    if (byteAry == null || byteAry.length == 0 || offset < 0 || len <= 0 || offset >= byteAry.length || byteAry.length - offset < len) {
      return null;
    }
    byte[] buf = new byte[len];
    System.arraycopy(byteAry, offset, buf, 0, buf.length);
    String srtRet = null;
    try {
      //byte []转String
      srtRet = new String(buf, "ascii");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return srtRet;
  }

  public static String bytesToAscii(byte[] byteAry, int len) {
    return bytesToAscii(byteAry, 0, len);
  }

  public static String bytesToAscii(byte[] byteAry) {
    // byteAry must be non-null, because its length is read here before the null check.
    return bytesToAscii(byteAry, 0, byteAry.length);
  }

  /**
   * <p>
   * bytesToInt.
   * </p>
   *
   * @param bytes a byte array.
   * @param offset a int.
   * @return a int.
   */
  public static int bytesToInt(byte[] bytes, int offset) {
    // Little-endian: {0x78, 0x56, 0x34, 0x12} gives 0x12345678. The masks discard sign extension
    // from the shifted bytes.
    int ret = (bytes[offset + 0] & 0xFF) | ((bytes[offset + 1] << 8) & 0xFF00) | ((bytes[offset + 2] << 16) & 0xFF0000) | ((bytes[offset + 3] << 24) & 0xFF000000);
    return ret;
  }

  /**
   * <p>
   * bytesToInt2.
   * </p>
   *
   * @param src a byte array.
   * @param offset a int.
   * @return a int.
   */
  public static int bytesToInt2(byte[] src, int offset) {
    int value;
    // Big-endian; the counterpart of intToBytes2.
    value = ((src[offset] & 0xFF) << 24) | ((src[offset + 1] & 0xFF) << 16) | ((src[offset + 2] & 0xFF) << 8) | (src[offset + 3] & 0xFF);
    return value;
  }

  /**
   * <p>
   * getChar.
   * </p>
   *
   * @param src a byte array.
   * @param offset a int.
   * @return a char.
   */
  public static char getChar(final byte[] src, int offset) {
    //第二个字节的值存储在char的高8位
    int s = 0;
    // Little-endian: the second byte is the high half. Adding 256 maps a negative byte to 0-255,
    // so {0x41, 0x00} gives 'A'.
    if (src[offset + 1] >= 0) {
      s += src[offset + 1];
    } else {
      s += 256 + src[offset + 1];
    }
    s *= 256;
    if (src[offset + 0] >= 0) {
      s += src[offset + 0];
    } else {
      s += 256 + src[offset + 0];
    }
    char ch = (char) s;
    return ch;
  }

  /**
   * <p>
   * getDouble.
   * </p>
   *
   * @param arr an array of {@link byte} objects.
   * @param offset a int.
   * @return a double.
   */
  public static double getDouble(final byte[] arr, int offset) {
    long value = 0;
    for (int i = 0; i < 8; i++) {
      int shift = i * 8;
      // Little-endian 8 bytes; the counterpart of putDouble.
      value |= ((long) (0xff & arr[offset + i])) << shift;
    }
    return Double.longBitsToDouble(value);
  }

  /**
   * <p>
   * getFloat.
   * </p>
   *
   * @param bytes a byte array.
   * @param offset a int.
   * @return a float.
   */
  public static float getFloat(final byte[] bytes, int offset) {
    // Little-endian 4 bytes; the counterpart of putFloat.
    return Float.intBitsToFloat(
        (bytes[offset + 0] & 0xFF) << 0 | (bytes[offset + 1] & 0xFF) << 8 | (bytes[offset + 2] & 0xFF) << 16 | (bytes[offset + 3] & 0xFF) << 24
    );
  }

  /**
   * <p>
   * getInt.
   * </p>
   *
   * @param bytes a byte array.
   * @param offset a int.
   * @return a int.
   */
  public static int getInt(byte[] bytes, int offset) {
    // Same little-endian order as bytesToInt and putInt.
    return (bytes[offset + 3] & 0xFF) << 24 | (bytes[offset + 2] & 0xFF) << 16 | (bytes[offset + 1] & 0xFF) << 8 | (bytes[offset + 0] & 0xFF) << 0;
  }

  /**
   * <p>
   * getLong.
   * </p>
   *
   * @param bytes a byte array.
   * @param offset a int.
   * @return a long.
   */
  public static long getLong(byte[] bytes, int offset) {
    // The 0xFFL masks keep the shifts in long, so bytes 4-7 are not lost.
    return (bytes[offset + 7] & 0xFFL) << 56 | (bytes[offset + 6] & 0xFFL) << 48 | (bytes[offset + 5] & 0xFFL) << 40 | (bytes[offset + 4] & 0xFFL) << 32
        | (bytes[offset + 3] & 0xFFL) << 24 | (bytes[offset + 2] & 0xFFL) << 16 | (bytes[offset + 1] & 0xFFL) << 8 | (bytes[offset + 0] & 0xFFL) << 0;
  }

  /**
   * <p>
   * getShort.
   * </p>
   *
   * @param bytes a byte array.
   * @param offset a int.
   * @return a short.
   */
  public static short getShort(byte[] bytes, int offset) {
    // Little-endian; the cast to short discards the sign bits that the unmasked high byte spreads
    // above bit 15.
    return (short) ((bytes[offset + 0] & 0xFF) | (bytes[offset + 1] << 8));
  }

  /**
   * <p>
   * hexStrToByteArray.
   * </p>
   *
   * @param hex a {@link String} object.
   * @return a byte array.
   */
  public static byte[] hexStrToByteArray(String hex) {
    if (hex == null) {
      return null;
    }
    if (hex.length() == 0) {
      return new byte[0];
    }
    // Two hex characters per byte: "0aFF" gives {0x0A, (byte) 0xFF}. An odd trailing character is
    // ignored, and a non-hex pair throws NumberFormatException.
    byte[] ret = new byte[hex.length() / 2];
    for (int i = 0; i < ret.length; i++) {
      int pos = 2 * i;
      String str = hex.substring(pos, pos + 2);
      ret[i] = (byte) Integer.parseInt(str, 16);
    }
    return ret;
  }

  /**
   * <p>
   * printHexString.
   * </p>
   *
   * @param bytes a byte array.
   * @return a {@link String} object.
   */
  public static String printHexString(byte[] bytes) {
    // Uppercase hex with no separators: {0x0A} gives "0A".
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < bytes.length; i++) {
      String hex = Integer.toHexString(bytes[i] & 0xFF);
      if (hex.length() == 1) {
        hex = '0' + hex;
      }
      sb.append(hex.toUpperCase());
    }
    return sb.toString();
  }

  /**
   * <p>
   * putChar.
   * </p>
   *
   * @param buf a byte array.
   * @param value a char.
   * @param offset a int.
   */
  public static void putChar(byte[] buf, char value, int offset) {
    value = (char) (value >> 0);
    // Writes the low byte first, so the result reads back with getChar.
    for (int i = 0; i < 2; i++) {
      Integer val = Integer.valueOf(value & 0xff);
      byte b = val.byteValue();
      buf[offset + i] = b;
      value = (char) (value >> 8);
    }
  }

  /**
   * <p>
   * putDouble.
   * </p>
   *
   * @param buf a byte array.
   * @param value a double.
   * @param offset a int.
   */
  public static void putDouble(byte[] buf, double value, int offset) {
    // Little-endian; byteValue keeps the low 8 bits of each shifted value.
    long l = Double.doubleToLongBits(value);
    for (int i = 0; i < 8; i++) {
      Long val = new Long(l);
      byte b = val.byteValue();
      buf[offset + i] = b;
      l >>= 8;
    }
  }

  /**
   * <p>
   * putFloat.
   * </p>
   *
   * @param buf a byte array.
   * @param value a float.
   * @param offset a int.
   */
  public static void putFloat(byte[] buf, float value, int offset) {
    // Little-endian, the same order as getFloat.
    int l = Float.floatToIntBits(value);
    for (int i = 0; i < 4; i++) {
      Integer val = new Integer(l);
      byte b = val.byteValue();
      buf[offset + i] = b;
      l >>= 8;
    }
  }

  /**
   * <p>
   * putInt.
   * </p>
   *
   * @param buf a byte array.
   * @param value a int.
   * @param offset a int.
   */
  public static void putInt(byte[] buf, int value, int offset) {
    // Little-endian; the inverse of getInt.
    buf[offset + 3] = (byte) (value >> 24);
    buf[offset + 2] = (byte) (value >> 16);
    buf[offset + 1] = (byte) (value >> 8);
    buf[offset + 0] = (byte) (value >> 0);
  }

  /**
   * <p>
   * putLong.
   * </p>
   *
   * @param buf a byte array.
   * @param value a long.
   * @param offset a int.
   */
  public static void putLong(byte[] buf, long value, int offset) {
    // Little-endian; the inverse of getLong.
    buf[offset + 7] = (byte) (value >> 56);
    buf[offset + 6] = (byte) (value >> 48);
    buf[offset + 5] = (byte) (value >> 40);
    buf[offset + 4] = (byte) (value >> 32);
    buf[offset + 3] = (byte) (value >> 24);
    buf[offset + 2] = (byte) (value >> 16);
    buf[offset + 1] = (byte) (value >> 8);
    buf[offset + 0] = (byte) (value >> 0);
  }

  /**
   * <p>
   * putShort.
   * </p>
   *
   * @param buf a byte array.
   * @param value a short.
   * @param offset a int.
   */
  public static void putShort(byte[] buf, short value, int offset) {
    // Little-endian; the inverse of getShort.
    buf[offset + 1] = (byte) (value >> 8);
    buf[offset + 0] = (byte) (value >> 0);
  }

  /**
   * <p>
   * str2Bcd.
   * </p>
   *
   * @param asc a {@link String} object.
   * @return a byte array.
   */
  public static byte[] str2Bcd(String asc) {
    // Packs two hex characters per byte, left-padding an odd length with '0': "123" gives {0x01,
    // 0x23}. An empty string gives an empty array.
    int len = asc.length();
    int mod = len % 2;
    if (mod != 0) {
      asc = "0" + asc;
      len = asc.length();
    }
    byte[] abt = new byte[len];
    if (len >= 2) {
      len = len / 2;
    }
    byte[] bbt = new byte[len];
    abt = asc.getBytes();
    int j = 0, k = 0;
    for (int p = 0; p < asc.length() / 2; p++) {
      if ((abt[j] >= '0') && (abt[j] <= '9')) {
        k = (byte) (abt[j] - '0');
      } else if ((abt[j] >= 'a') && (abt[j] <= 'z')) {
        k = (byte) (abt[j] - 'a' + 0x0a);
      } else {
        k = abt[j] - 0x41 + 0x0a;
      }
      j++;
      if ((abt[j] >= '0') && (abt[j] <= '9')) {
        k <<= 4;
        k += abt[j] - '0';
      } else if ((abt[j] >= 'a') && (abt[j] <= 'z')) {
        k <<= 4;
        k += abt[j] - 'a';
        k += 0x0a;
      } else {
        k <<= 4;
        k += abt[j] - 0x41;
        k += 0x0a;
      }
      bbt[p] = (byte) k;
      j++;
    }
    return bbt;
  }

  /**
   * 通过AscII码将十六进制转换为字符串显示
   *
   * @param hex 十六进制
   * @return 字符串
   */
  public static String toStringHex(String hex) {
    // Strips an optional "0x" prefix, then decodes hex pairs as UTF-8: "0x414243" gives "ABC".
    // Input shorter than 2 characters throws here.
    if ("0x".equals(hex.substring(0, 2))) {
      hex = hex.substring(2);
    }
    byte[] baKeyword = new byte[hex.length() / 2];

    for (int i = 0; i < baKeyword.length; i++) {
      try {
        baKeyword[i] = (byte) (0xff & Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16));
      } catch (Exception e) {
        throw new IllegalArgumentException(e);
      }
    }
    try {
      hex = new String(baKeyword, "utf-8");
    } catch (Exception e1) {
      e1.printStackTrace();
    }
    return hex;
  }

  /**
   * 将int数值转换为byte[]数组（低位在前）
   *
   * @param bNum int数值
   * @return byte[]
   */
  public static byte[] intToBytes(int bNum) {
    // Little-endian; the inverse of getInt and bytesToInt.
    byte[] buffer = new byte[4];
    buffer[3] = (byte) ((bNum & 0xff000000) >> 24);
    buffer[2] = (byte) ((bNum & 0xff0000) >> 16);
    buffer[1] = (byte) ((bNum & 0xff00) >> 8);
    buffer[0] = (byte) (bNum & 0xff);
    return buffer;
  }

  public static byte[] intToBytes2(int value) {
    // Big-endian: 0x12345678 gives {0x12, 0x34, 0x56, 0x78}. The inverse of bytesToInt2.
    byte[] src = new byte[4];
    src[3] = (byte) (value & 0xFF);
    src[2] = (byte) ((value >> 8) & 0xFF);
    src[1] = (byte) ((value >> 16) & 0xFF);
    src[0] = (byte) ((value >> 24) & 0xFF);
    return src;
  }
}
