/*
 * Converts between primitives and byte arrays, and renders bytes as hex, BCD or ASCII text. Every
 * multi-byte read and write is little-endian, with the byte at position least significant, so each
 * getX reads back what the matching putX wrote at the same position. The primitive readers and
 * writers do no bounds checks.
 */
package com.selratro.expos.ccks.cretificate.utils;

import java.io.UnsupportedEncodingException;

@Deprecated
public class ByteUtil {
    /**
     * 把字节数组转换成带0x前缀的16进制字符串
     *
     * @param bytes
     * @return
     */
    public static String Bytes2HexString(byte[] bytes) {
        // Every byte gets its own 0x prefix, e.g. {0x0A, 0xFF} gives 0x0A0xFF; an empty array
        // gives an empty string.
        String ret = "";
        for (int i = 0; i < bytes.length; i++) {
            // The & 0xFF turns negative bytes into 0..255, so toHexString yields one or two
            // digits, never eight.
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            ret += "0x" + hex.toUpperCase();
        }
        return ret;
    }

	/**
	 * 从字节数组获取double值
	 *
	 * @param buffer    字节数组
	 * @param position  从数组的什么位置开始取，通常是 0
	 * @return
	 */
	public static double getDouble(byte[] buffer, int position) {
		long l;
		// Builds the 64-bit pattern low byte first, then reinterprets it as a double.
		l = buffer[position + 0];
		// Each step ORs in a sign-extended byte, then masks off the extended high bits; the last
		// byte needs no mask because its sign bits shift out.
		l &= 0xff;
		l |= ((long) buffer[position + 1] << 8);
		l &= 0xffff;
		l |= ((long) buffer[position + 2] << 16);
		l &= 0xffffff;
		l |= ((long) buffer[position + 3] << 24);
		l &= 0xffffffffl;
		l |= ((long) buffer[position + 4] << 32);
		l &= 0xffffffffffl;
		l |= ((long) buffer[position + 5] << 40);
		l &= 0xffffffffffffl;
		l |= ((long) buffer[position + 6] << 48);
		l &= 0xffffffffffffffl;
		l |= ((long) buffer[position + 7] << 56);
		return Double.longBitsToDouble(l);
	}

	/**
	 * 从字节数组获取float值
	 *
	 * @param buffer    字节数字
	 * @param position  从数组的什么位置开始取，通常是 0
	 * @return
	 */
	public static float getFloat(byte[] buffer, int position) {
		int i = 0;
		int index = position;
		i &= 0x00;
		i |= buffer[index + 0] & 0xFF;
		// The long result is narrowed back to int by the compound assignment.
		i |= ((long) (buffer[index + 1] & 0xFF) << 8);
		i &= 0xFFFF;
		i |= ((long) (buffer[index + 2] & 0xFF) << 16);
		i &= 0xFFFFFF;
		i |= ((long) (buffer[index + 3] & 0xFF) << 24);
		return Float.intBitsToFloat(i);
	}

	/**
	 * 从字节数组中获取int值
	 *
	 * @param buffer    字节数组
	 * @param position  从数组的什么位置开始取，通常是 0
	 * @return
	 */
	public static int getInt(byte[] buffer, int position) {
		int value = 0;
		int index = position;
		// 由高位到低位 左移相应的位数，然后通过或运算，把字节数组中原来的值还原
		value = (buffer[index + 3] & 0xFF) << 24 | (buffer[index + 2] & 0xFF) << 16 | (buffer[index + 1] & 0xFF) << 8
				| ((buffer[index + 0] & 0xFF) << 0);
		return value;
	}

	/**
	 * 从字节数组获取long值
	 *
	 * @param buffer    字节数组
	 * @param position  从数组的什么位置开始取，通常是 0
	 * @return
	 */
	public static long getLong(byte[] buffer, int position) {
		long value = 0;
		int index = position;
		// 由高位到低位 左移相应的位数，然后通过或运算，把字节数组中原来的值还原
		value = (buffer[index + 7] & 0xFFL) << 56 | (buffer[index + 6] & 0xFFL) << 48
				| (buffer[index + 5] & 0xFFL) << 40 | (buffer[index + 4] & 0xFFL) << 32
				| (buffer[index + 3] & 0xFFL) << 24 | (buffer[index + 2] & 0xFFL) << 16
				| (buffer[index + 1] & 0xFFL) << 8 | ((buffer[index + 0] & 0xFFL) << 0);
		return value;
	}

	/**
	 * 从字节数组获取short值
	 *
	 * @param buffer    字节数组
	 * @param position  从数组的什么位置开始取，通常是 0
	 * @return
	 */
	public static short getShort(byte[] buffer, int position) {
		// Only the low byte is masked; the high byte's sign extension is cut off by the short
		// cast, e.g. {0x34, 0x12} gives 0x1234.
		return (short) (buffer[position] & 0xFF | buffer[position + 1] << 8);
	}

	/**
	 * 从字节数组获取char值
	 *
	 * @param buffer    字节数组
	 * @param position  从数组的什么位置开始取，通常是 0
	 * @return
	 */
	public static char getChar(byte[] buffer, int position) {
		int i = 0;
		// Adds 256 to a negative byte to get 0..255, e.g. -1 becomes 255; the high byte is read
		// from position+1.
		if (buffer[1 + position] >= 0) {
			i += buffer[1 + position];
		} else {
			i += (256 + buffer[1 + position]);
		}
		i *= 256;

		if (buffer[0 + position] >= 0) {
			i += buffer[0 + position];
		} else {
			i += (256 + buffer[0 + position]);
		}

		// For example, {0x41, 0x00} gives 'A'.
		return (char) i;
	}

	/**
	 * 从字节数组中按低字节在前获取int值
	 *
	 * @param src
	 * @return
	 */
	public static int bytesToInt(byte[] src, int offset) {
		int value = 0;
		// Gives the same result as getInt; each mask strips the sign extension from a shifted
		// byte.
		value = ((src[offset] & 0xFF) | ((src[offset + 1] << 8) & 0xFF00) | ((src[offset + 2] << 16) & 0xFF0000)
				| ((src[offset + 3] << 24) & 0xFF000000));
		return value;
	}

	/**
	 * 把字节组转换成16进制字符串
	 *
	 * @param bArray
	 * @param index
	 * @param len
	 * @return
	 */
	public static String ByteArrayToHexString(byte[] bArray, int index, int len) {
		// Rejects ranges that run past the end; a negative index still fails on the array access.
		if (index + len > bArray.length) {
			throw new IllegalArgumentException("offset+length>bytes.length");
		}
		StringBuilder sb = new StringBuilder();
		for (int i = index; i < index + len; i++) {
			// Output is lowercase with no prefix, e.g. {0x0A, 0xFF} gives 0aff.
			String sTemp = Integer.toHexString(0xFF & bArray[i]);
			if (sTemp.length() == 1) {
				sb.append('0');
			}
			sb.append(sTemp);
		}
		return sb.toString();
	}

	/**
	 * 把字组转换成16进制字符串
	 *
	 * @param bArray
	 * @return
	 */
	public static String ByteArrayToHexString(byte[] bArray) {
		return ByteArrayToHexString(bArray, 0, bArray.length);
	}

	/**
	 * int 转换成字节组
	 *
	 * @param n
	 * @return
	 */
	public static byte[] intToBytes(int n) {
		byte[] b = new byte[4];

		// b[0] gets the least significant byte, the layout that getInt reads.
		b[3] = (byte) ((n & 0xff000000) >> 24);
		b[2] = (byte) ((n & 0x00ff0000) >> 16);
		b[1] = (byte) ((n & 0x0000ff00) >> 8);
		b[0] = (byte) (n & 0x000000ff);
		return b;
	}

	/**
	 * 把16进制字符串按utf-8解码成字符串
	 *
	 * @param s
	 *            所要转换的16进制字符串，可带0x前缀
	 * @return String
	 */
	public static String toStringHex(String s) {
		byte[] baKeyword = null;
		// Strips a leading 0x; a string shorter than two characters throws from substring.
		if ("0x".equals(s.substring(0, 2))) {
			s = s.substring(2);
		}
		// An odd trailing digit is ignored, e.g. 0x414 decodes only 41.
		baKeyword = new byte[s.length() / 2];
		for (int i = 0; i < baKeyword.length; i++) {
			try {
				baKeyword[i] = (byte) (0xff & Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16));
			} catch (Exception e) {
				// A non-hex digit surfaces as IllegalArgumentException wrapping the parse error.
				throw new IllegalArgumentException(e);
			}
		}
		try {
			s = new String(baKeyword, "utf-8");// 使用 utf-8拼接
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return s;
	}

	/**
	 * 把BCD的Byte数组信息转换成字符串显示
	 *
	 * @param bArray
	 * @param index
	 * @param nLen
	 * @param nPosLen
	 * @return
	 */
	public static String bcd2Str(byte[] bArray, int index, int nLen, int nPosLen) {
		if (index + nLen > bArray.length) {
			throw new IllegalArgumentException("offset+length>bytes.length");
		}
		StringBuffer sbuffer = new StringBuffer(bArray.length * 2);
		for (int i = index; i < index + nLen; i++) {
			// Each byte yields two digits, high nibble first, appended as numbers, so a nibble
			// above 9 appears as 10 to 15.
			sbuffer.append((byte) ((bArray[i] & 0xF0) >> 4));
			sbuffer.append((byte) (bArray[i] & 0x0F));
		}

		// An odd digit count drops the first digit, e.g. {0x01, 0x23} with nPosLen 3 gives 123.
		if (nPosLen % 2 == 1) {
			return sbuffer.toString().substring(1);
		}
		return sbuffer.toString();
	}

	/**
	 * 把BCD的Byte数组信息全部转换成字符串显示
	 *
	 * @param bArray
	 * @param nLen
	 * @return
	 */
	public static String bcd2Str(byte[] bArray, int nLen) {
		// Here nLen is the digit count, not a byte count; the whole array is converted.
		return bcd2Str(bArray, 0, bArray.length, nLen);
	}

	/**
	 * 把BCD的Byte数组信息全部转换成字符串显示
	 *
	 * @param bArray
	 * @return
	 */
	public static String bcd2Str(byte[] bArray) {
		return bcd2Str(bArray, 0, bArray.length);
	}

	/**
	 * 把BCD的Byte数组信息转换成字符串显示
	 *
	 * @param bArray
	 * @param nIndex
	 * @param nLen
	 * @return
	 */
	public static String bcd2Str(byte[] bArray, int nIndex, int nLen) {
		// The default digit count of two per byte is even, so no digit is dropped.
		return bcd2Str(bArray, nIndex, nLen, nLen * 2);
	}

	/**
	 * Hex Bytes数组拆分成字符串
	 *
	 * @param bArray
	 * @param nLen
	 * @return
	 */
	public static String bytesToAscii(byte[] bArray, int nLen) {
		return bytesToAscii(bArray, 0, nLen);
	}

	/**
	 * @param bArray
	 * @param nIndex
	 * @param nLen
	 * @return
	 */
	public static String bytesToAscii(byte[] bArray, int nIndex, int nLen) {
		// Null, empty or out-of-range arguments return null instead of throwing.
		if (bArray == null || bArray.length == 0 || nIndex < 0 || nLen <= 0 || nIndex >= bArray.length
				|| bArray.length - nIndex < nLen) {
			return null;
		} else {
			byte[] bTemp = new byte[nLen];
			System.arraycopy(bArray, nIndex, bTemp, 0, nLen);
			String sTemp = null;
			try {
				// The ascii decoding replaces bytes above 0x7F with the replacement character.
				sTemp = new String(bTemp, "ascii");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return sTemp;
		}
	}

	/**
	 * Hex Bytes数组拆分成字符串
	 *
	 * @param bArray
	 * @return
	 */
	public static String bytesToAscii(byte[] bArray) {
		// An empty array yields null through the nLen check; a null array throws on .length here.
		return bytesToAscii(bArray, 0, bArray.length);
	}

	/**
	 * Hex Bytes 数组打印成 String
	 *
	 * @param bdata
	 * @return
	 */
	public static String printHexString(byte[] bdata) {
		StringBuilder stringbuilder = new StringBuilder();
		for (int i = 0; i < bdata.length; i++) {
			String hex = Integer.toHexString(bdata[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			// Uppercase with no prefix or separator, e.g. {0x0A, 0xFF} gives 0AFF.
			stringbuilder.append(hex.toUpperCase());
		}
		return stringbuilder.toString();
	}

	public static void putChar(byte[] byteArray, char value, int pos) {
		// Writes the low byte first, so getChar at the same pos returns value.
		int temp = value;
		for (int i = 0; i < 2; i++) {
			byteArray[pos + i] = new Integer(temp & 0xff).byteValue();
			temp = temp >> 8;
		}
	}

	public static void putDouble(byte[] byteArray, double value, int pos) {
		long ivalue = Double.doubleToLongBits(value);
		for (int i = 0; i < 8; i++) {
			// byteValue keeps the low 8 bits, so the sign bits brought in by the arithmetic shift
			// never reach a written byte.
			byteArray[pos + i] = new Long(ivalue).byteValue();
			ivalue = ivalue >> 8;
		}
	}

	public static void putFloat(byte[] byteArray, float value, int pos) {
		int ivalue = Float.floatToIntBits(value);
		for (int i = 0; i < 4; i++) {
			byteArray[pos + i] = new Integer(ivalue).byteValue();
			ivalue = ivalue >> 8;
		}
	}

	/**
	 * 将int按低字节在前，高字节在后写入byte数组
	 *
	 * @param n
	 */
	public static void putInt(byte[] buffer, int n, int position) {
		// Each cast keeps the low 8 bits of its shift, e.g. 0x12345678 lands as 78 56 34 12.
		buffer[position + 3] = (byte) (n >> 24);
		buffer[position + 2] = (byte) (n >> 16);
		buffer[position + 1] = (byte) (n >> 8);
		buffer[position + 0] = (byte) (n >> 0);
	}

	public static void putLong(byte[] buffer, long n, int position) {
		// Same layout as putInt across eight bytes, matching getLong.
		buffer[position + 7] = (byte) (n >> 56);
		buffer[position + 6] = (byte) (n >> 48);
		buffer[position + 5] = (byte) (n >> 40);
		buffer[position + 4] = (byte) (n >> 32);
		buffer[position + 3] = (byte) (n >> 24);
		buffer[position + 2] = (byte) (n >> 16);
		buffer[position + 1] = (byte) (n >> 8);
		buffer[position + 0] = (byte) (n >> 0);
	}

	/**
	 * 将short按低字节在前，高字节在后写入byte数组
	 *
	 * @param n
	 */
	public static void putShort(byte[] buffer, short n, int position) {
		// Low byte at position, high byte at position+1, matching getShort.
		buffer[position + 1] = (byte) (n >> 8);
		buffer[position + 0] = (byte) (n >> 0);
	}

}
