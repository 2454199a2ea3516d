/*
 * Converts between byte arrays and the text forms built on them: hex strings, binary digit
 * strings, one-value-per-bit arrays, packed BCD digits and GBK-encoded text. A few primitives
 * carry most of the work: leftPad gives fixed-width digit strings, subarray slices arrays, and
 * bytes2Hex and hex2Bytes make the hex round trip. The other methods chain these; for example,
 * binaryToByte slices eight bits, renders them as a digit string and parses that back into a byte.
 * Every method is static and keeps no state. Bad input gives null or an empty array in some
 * methods and a NumberFormatException in the parsing ones.
 */
package com.pelvivia.sldemo.utils;

import android.annotation.SuppressLint;

import java.io.UnsupportedEncodingException;

public abstract class ByteUtils {
	/**
	 * Negative values yield their 32-digit two's-complement form, and a result longer than count
	 * is not trimmed.
	 */
	public static String toPaddedBinary(int value, int count) {
        return leftPad(Integer.toBinaryString(value), count, '0');
    }

	/**
	 * When one input is null the other array itself is returned, not a copy; two null inputs give
	 * null. [1,2] and [3] give a new [1,2,3].
	 */
	public static byte[] addAll(byte[] array1, byte[] array2) {
		  if (array1 == null) {
			return array2;
		  } else if (array2 == null) {
			return array1;
		  }
		  byte[] joinedArray = new byte[array1.length + array2.length];
		  System.arraycopy(array1, 0, joinedArray, 0, array1.length);
		  System.arraycopy(array2, 0, joinedArray, array1.length, array2.length);
		  return joinedArray;
	}
	
	/**
	 * The bytes are read as ASCII hex digits in the platform default charset, so "1A" gives 26;
	 * non-hex content throws NumberFormatException.
	 */
	public static int asc2HexInt(byte[] src){
		return Integer.parseInt(new String(src),16);
	}
	public static int asc2Int(byte[] src){
		return Integer.parseInt(new String(src));
	}
	/**
	 * ascii值的字节数组转换成bcd编码的字节数组例如：[49,49,49,49] ===>[17,17]
	 * @param src
	 * @return
	 */
	public static byte[] bcd(byte[] src){
		// Two ASCII digits are packed per output byte, high nibble first; for odd lengths the last
		// character is ignored, and a one-character input yields a single zero byte because the
		// loop never runs.
		byte[] dest = new byte[src.length>=2?src.length/2:src.length];
		for(int i=0;i<src.length/2;i++){
			byte b1 = src[2*i];
			byte b2 = src[2*i+1];
			dest[i] = (byte) ((getIntValueFromAsc(b1)<<4)+getIntValueFromAsc(b2));
		}
		return dest;
	}

	/**
	 * Nibbles above 9 render as letters and make parseInt throw; [0x12,0x34] reads as "1234" and
	 * gives 1234.
	 */
	public static int bcdToInt(byte[] src){
		return Integer.parseInt(bcdToStr(src));
	}
	/**
	 * bcd编码的字节数组转换成字符串
	 * @param src
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public static String bcdToStr(byte[] src){
		StringBuffer sb = new StringBuffer(src.length*2);
		for(int i=0;i<src.length;i++){
			// Each byte becomes exactly two uppercase hex digits, so packed BCD reads back as
			// decimal digits: 0x17 gives "17".
			sb.append(leftPad(Integer.toHexString(src[i] & 0xFF).toUpperCase(), 2, '0'));
		}
		return sb.toString();
	}
	/**
	 * 二进制数字组成的byte数组转换成byte数组<br/>
	 * 例如：[0,0,0,1,1,0,0,0] ==>[24]<br/>
	 * @param bits 二进制数字<br/>
	 * @return
	 */
	public static byte[] binaryToByte(byte[] bits){
		if(null == bits){
			return null;
		}
		// Input must be whole groups of eight bit values, otherwise null is returned.
		if(bits.length%8 !=0){
			return null;
		}
		try {
			byte[] bytes = new byte[bits.length/8];
			for(int i=0;i<bytes.length;i++){
				// An element other than 0 or 1 makes Character.forDigit return the null character,
				// the parse fails, and the catch below turns it into a null result.
				bytes[i] = toByteFrom8Bits(toDigitString(subarray(bits, i*8, (i+1)*8),2));
			}
			return bytes;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * byte数组转换成二进制数字组成的byte数组<br/>
	 * 例如：[24] ==>[0,0,0,1,1,0,0,0] <br/>
	 * @param bytes
	 * @return byte[]
	 * 
	 */
	public static byte[] byteToBinary(byte[] bytes){
		if(null == bytes){
			return null;
		}
		StringBuffer bitsBuffer = new StringBuffer();
		for(int i=0;i<bytes.length;i++){
			bitsBuffer.append(to8BitsFromByte(bytes[i]));
		}
		byte[] bits = new byte[bitsBuffer.length()];
		for(int i=0;i<bits.length;i++){
			// Each '0' or '1' character becomes its numeric value, so the result holds eight
			// elements per input byte.
			bits[i] = (byte) Character.getNumericValue(bitsBuffer.charAt(i));
		}
		return bits;
	}
	
	/**
	 * 从byte转换到8位的二进制字符串<br/>
	 * 例如：8转成"00001000"<br/>
	 * @param src 一个byte值<br/>
	 * @return 8位的二进制字符串<br/>
	 */
	public static String to8BitsFromByte(byte src){
		// The cast back to byte drops the 0x100 bit, so the result is the eight-digit binary of
		// src itself; -1 gives "11111111".
		String str = toBinaryString((byte) (src | 0x100), 8);
		return str.length()!=8?str.substring(str.length()-8,str.length()):str;
	}
	
	/**
	 * 将byte转为二进制字符串<br/>
	 * 例如：26 ==> "00011010"<br/>
	 * @param ch byte字节值<br/>
	 * @param redix 保留二进制码位数<br/>
	 * @return
	 */
	public static String toBinaryString(byte ch, int redix){
		// Masking with 0xFF treats the byte as unsigned 0..255; (byte)0x9A gives "10011010"
		// instead of 32 digits.
		return leftPad(Integer.toBinaryString(ch & 0xFF), redix, '0');
	}
	
	/**
	 * 将整数转为16进制字符串<br/>
	 * 例如：100 ==> "64"<br/>
	 * @param i 整形数字<br/>
	 * @param redix 保留16进制码位数<br/>
	 * @return
	 */
	public static String toHexString(int i, int redix){
		// Negative i gives eight hex digits of its two's complement, and longer results are not
		// cut to redix.
		return leftPad(Integer.toHexString(i), redix, '0');
	}
	
	/**
	 * 将byte字节数组转换成二进制字符串<br/>
	 * 例如：[0x20,0x13] ==> "0010000000010011"<br/>
	 * @param arg 二进制字节数组<br/>
	 * @return 一个字符串<br/>
	 */
	public static String bytes2Binary(byte[] arg){
		if(null == arg){
			return null;
		}
		StringBuffer bitsBuffer = new StringBuffer();
		for(int i=0;i<arg.length;i++){
			// Each byte contributes exactly eight digits, so the length is 8 × arg.length; an
			// empty array gives "".
			bitsBuffer.append(toPaddedBinary(arg[i] & 0xFF,8));
		}
		return bitsBuffer.toString();
	}

	/**
	 * 将长度为8位的01字符串转成一个字节<br/>
	 * 例如：010010 转成 00010010<br/>
	 * @param byte8BitString 长度为8位01字符串<br/>
	 * @return
	 */
	public static byte toByteFrom8Bits(String byte8BitString){
		// Byte.parseByte rejects values above 127, so a leading 1 is cleared, the rest is parsed
		// and bit 7 is set again: "10000001" gives 1 | 128, which is the byte -127.
		if(byte8BitString.charAt(0) == '1'){
		    String str = '0' + byte8BitString.substring(1);
		    byte value = Byte.parseByte(str,2);
		    value |= 128;
		    return value;
		}
		else
		    return Byte.parseByte(byte8BitString, 2);
	}

	/**
	 * 字节数组转换成16进制字符
	 * 
	 * @param b
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public static String bytes2Hex(byte[] b) {
		
		StringBuilder ret = new StringBuilder("");
		// Null or empty input returns null, not "".
		if (b != null && b.length > 0) {
			
			for (int i = 0; i < b.length; i++) {
				
				String sTmp = Integer.toHexString(b[i] & 0xFF);

				// A single hex digit gets a leading zero so that every byte takes two characters:
				// 0x0A gives "0A".
				if (sTmp.length() < 2)

					ret.append(0);

				ret.append(sTmp);
			}
			return ret.toString().toUpperCase();
		} else {
			return null;
		}
	}
	
	public static int bytes2HexInt(byte[] b) {
		
		String hexStr = bytes2Hex(b);
		
		// The hex of all the bytes is parsed as a long and only its low 32 bits are kept, so
		// [FF,FF,FF,FF] gives -1; more than eight bytes, or eight bytes whose first byte has its
		// top bit set, overflow long and throw.
		return (int) Long.parseLong(hexStr, 16);
	}
	
	public static int bytes2Int(byte[] b) {
		
		String hexStr = bytes2Hex(b);
		
		return (int) Long.parseLong(hexStr, 16);
	}
	
	/**
	 * 将字节流按照GBK编码转为字符串
	 * 
	 * @param b
	 *            字节流
	 * @return
	 */
	public static String bytes2Str(byte[] b) {
		if (b == null) {
			return null;
		}
		// If GBK decoding is unavailable, the empty string is returned.
		String value = "";
		try {
			String param="";
			param="GBK";
			value = new String(b, param);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 字符串是否有字母
	 * 
	 * @param input
	 * @return
	 */
	public static boolean hasLetter(String input) {
		if (input == null || input.length() == 0) {
			return false;
		}
		for (int i = 0; i < input.length(); i++) {
			char ch = input.charAt(i);
			// Any char above '9' counts, including ':', '@' and non-ASCII characters.
			if (ch > '9') {
				return true;
			}
		}

		return false;
	}

	/**
	 * 16进制转2进制
	 * 
	 * @param hex
	 * @return
	 */
	public static String hex2Binary(String hex) {
		// Uses the single-argument hex2Bytes, so the last digit of an odd-length string is
		// dropped.
		return bytes2Binary(hex2Bytes(hex));
	}

	/**
	 * 16进制字符串转成字节流
	 * 
	 * @param hexString
	 * @param leftAppend
	 *            表示当字符串长度为单数时，前面补0，还是末尾补0
	 * @return
	 */
	public static byte[] hex2Bytes(String hexString, boolean leftAppend) {
		int length = 0;
		// An odd-length string gets one '0' on the chosen side: "ABC" becomes [0x0A,0xBC] with
		// leftAppend true, and [0xAB,0xC0] with false.
		if (hexString.length() % 2 == 0) {
			length = hexString.length();
		} else {
			length = hexString.length() + 1;
			StringBuffer sb = null;
			if (leftAppend) {
				sb = new StringBuffer("0");
				sb.append(hexString);
			} else {
				sb = new StringBuffer(hexString);
				sb.append("0");
			}
			hexString = sb.toString();
		}
		int len = length / 2;
		byte[] value = new byte[len];
		for (int i = 0; i < len; i++) {
			// Each pair parses to 0..255, and the cast wraps values above 127 to negative bytes.
			value[i] = (byte) Integer
					.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
		}
		return value;
	}

	/**
	 * 根据GBK编码的16进制码得到字符串
	 * 
	 * @param hex
	 * @return
	 */
	public static String hex2Str(String hex) {
		if (hex == null) {
			return null;
		}
		String value = "";
		try {
			value = new String(hex2Bytes(hex), "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return value;
	}
	public static String int2Hex(int i,int length){
		return leftPad(Integer.toHexString(i),length,'0');
	}

	public static String int2Str(int value,int length){
		return null;
	}
	/**
	 * 左补字符<br/>
	 * 例如：“ab” ==>" ab"<br/>
	 * @param str 需要填充的字符串<br/>
	 * @param size 填充后的长度<br/>
	 * @param ch 填充的字符（数字与字母）<br/>
	 * @return String 返回填充好了的字符串<br/>
	 * 
	 */
	public static String leftPad(String str, int size, char ch){
		StringBuffer sb = new StringBuffer();
		if(null != str){
			// If str already has size characters or more, no padding is added and str is returned
			// unchanged; a null str gives size copies of ch.
			size = size - str.length();
		}
		for(int i = 0;i<size;i++){
			sb.append(ch);
		}
		if(null != str){
			sb.append(str);
		}
		return sb.toString();
	}

	/**
	 * 右补字符<br/>
	 * 例如：“ab” ==>"ab "<br/>
	 * @param str 需要填充的字符串<br/>
	 * @param size 填充后的长度<br/>
	 * @param ch 填充的字符（数字与字母）<br/>
	 * @return String 返回填充好了的字符串<br/>
	 *
	 */
	public static String rightPad(String str, int size, char ch){
		StringBuffer sb = new StringBuffer();
		if(null != str){
			sb.append(str);
			// Like leftPad: no padding once str reaches size, and a null str gives size copies of
			// ch.
			size = size - str.length();
		}
		for(int i = 0;i<size;i++){
			sb.append(ch);
		}
		return sb.toString();
	}
	
	/**
	 * 字符串按照GBK编码转为16进制码
	 * 
	 * @param str
	 * @return
	 */
	public static String str2Hex(String str) {
		if (str == null) {
			return null;
		}
		String param="";
		param="GBK";
		String hex = "";
		try {
			// Each GBK byte becomes two uppercase hex digits; an empty string gives null through
			// bytes2Hex.
			hex = bytes2Hex(str.getBytes(param));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return hex;
	}
	
	/**
	 * 截取子数组<br/>
	 * 例如：[0,1,3,4] 以 1作为起始位置，3作为终点位置截取之后的数组为：[1,3]<br/>
	 * @param byteArray 字节数组<br/>
	 * @param start 起始位置<br/>
	 * @param end 终点位置<br/>
	 * @return byte[]
	 */
	public static byte[] subarray(byte[] byteArray, int start, int end) {
		if (byteArray == null) {
            return null;
		}else if (start < 0 || start >= end || end > byteArray.length) {
            return new byte[0];
		}
		byte[] result = new byte[end - start];
		System.arraycopy(byteArray, start, result, 0, end - start);
		return result;
	}
	
	/**
	 * 将字符串按字节单位转为字节流<br/>
	 * 例如："12" ==> [0x12]<br/>
	 * @param src 需要转换的字符串
	 * @return
	 */
	public static byte[] hex2Bytes(String src) {
		byte[] ret;
		if (src == null || "".equals(src)) {
			return null;
		}
		// The last character of an odd-length input is dropped; each full pair goes through
		// uniteBytes.
		int ll = src.length() / 2;

		ret = new byte[ll];

		for (int i = 0; i < ll; i++) {

			ret[i] = uniteBytes(src.substring(2 * i, 2 * i + 1), src
					.substring(2 * i + 1, 2 * i + 2));
		}
		return ret;
	}
	
	/**
	 * 将两个ASCII字符合成一个字节。<br/>
	 * 例如：“EF” ===>0xEF<br/>
	 * @param src0 byte中的高4位 <br/>
	 * @param src1 byte中的低4位 <br/>
	 * @return byte
	 */
	public static byte uniteBytes(String src0, String src1) {
		
		// Byte.decode accepts one hex digit, and shifting it left by 4 makes it the high nibble:
		// "E" and "F" give 0xE0 | 0x0F = 0xEF. Non-hex text throws NumberFormatException.
		byte b0 = Byte.decode("0x" + src0).byteValue();
		
		b0 = (byte) (b0 << 4);
		
		byte b1 = Byte.decode("0x" + src1).byteValue();
		
		byte ret = (byte) (b0 | b1);
		
		return ret;
		
	}
	
	/**
	 * 获取字符对应的BCD值<br/>
	 * 例如：字符‘B’ ==> 0xB<br/>
	 * @param asc ASCII字符<br/>
	 * @return int
	 */
	public static int getIntValueFromAsc(byte asc){
		if(asc >= 0x30 && asc <= 0x39){
			// 处理0-9
			return asc - 0x30;
		}
		// Lowercase letters are checked; anything else is handled as uppercase, so 'G' gives 16
		// and other characters give values outside 0..15.
		int d = asc >= 0x61 && asc<=0x7A?asc - 0x61:asc - 0x41;// 处理A-F,a-f
		return d+10;
	}
    
    /**
     * 字节转为radix进制字符串<br/>
     * @param bytes
     * @param radix
     * @return
     */
	public static String toDigitString(byte[] bytes, int radix) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Character.forDigit returns the null character for a byte that is negative or not
			// below radix.
			sb.append(Character.forDigit(bytes[i], radix));
		}
		return sb.toString();
	}

	public static byte[] strToBcd(String amount) {
        // Bytes come from the platform default charset, so ASCII digits pack directly: "1234"
        // gives [0x12,0x34].
        return bcd(amount.getBytes());
    }

	public static byte[] strToBcdRightSide(String src) {
	    // A leading '0' right-aligns odd input: "123" becomes "0123", giving [0x01,0x23].
	    String temp = src.length() % 2 != 0 ? "0" + src : src;
	    return strToBcd(temp);
	}

	public static byte[] strToBcdLeftSide(String src) {
	    // A trailing '0' left-aligns odd input: "123" becomes "1230", giving [0x12,0x30].
	    String temp = src.length() % 2 != 0 ? src + "0" : src;
	    return strToBcd(temp);
	}

}
