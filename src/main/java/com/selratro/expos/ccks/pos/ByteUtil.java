/*
 * Static helpers that convert byte arrays to hex or decimal-digit text and pack or unpack
 * little-endian numbers at a given offset. Only ByteArrayToHexString and the four-argument bcd2Str
 * check the range themselves, throwing IllegalArgumentException. The other readers and writers
 * rely on Java's array bounds checks, so too short an array throws ArrayIndexOutOfBoundsException.
 * Every numeric helper puts the lowest byte at the lowest index.
 */
package com.selratro.expos.ccks.pos;

/**
 * Desc:字节工具类
 */
@Deprecated
public class ByteUtil {

    /**
     * byte[]转十六进制字符串
     */
    public static String ByteArrayToHexString(byte[] bytes, int offSet, int length) {
        // The check catches reads past the end. For example, offset 1 and length 2 on a two-byte
        // array gives end 3, which throws.
        int end = offSet + length;
        if (end > bytes.length) {
            throw new IllegalArgumentException("offset+length>bytes.length");
        }
        StringBuilder sb = new StringBuilder();
        for (int i = offSet; i < end; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff" rather than
            // "ffffffff". The padding below keeps two lowercase characters per byte, so {0x13,
            // 0x3E} becomes "133e".
            String s = Integer.toHexString(bytes[i] & 0xFF);
            if (s.length() == 1) {
                sb.append('0');
            }
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * Converts the whole array. An empty array gives "".
     */
    public static String ByteArrayToHexString(byte[] bytes) {
        return ByteArrayToHexString(bytes, 0, bytes.length);
    }

    /**
     * Convert byte[] to hex
     * string.这里我们可以将byte转换成int，然后利用Integer.toHexString(int)来转换成16进制字符串。
     *
     * @param b byte[] data
     * @return hex string
     */
    public static String Bytes2HexString(byte[] b) {
        String ret = "";
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            // Each byte gets its own "0x" prefix with no separator, so {0x13, 0x3E} becomes
            // "0x130x3E".
            ret += "0x" + hex.toUpperCase();
        }
        return ret;
    }

    public static String bcd2Str(byte[] bytes) {
        return bcd2Str(bytes, 0, bytes.length);
    }

    /**
     * BCD码转为10进制串(阿拉伯数据)
     *
     * @param bytes BCD码
     * @param length  有效长度
     * @return 10进制串
     */
    public static String bcd2Str(byte[] bytes, int offSet, int length) {
        // length * 2 is always even, so the parity rule in the four-argument form never drops a
        // digit here.
        return bcd2Str(bytes, offSet, length, length * 2);
    }

    /**
     * BCD码转为10进制串(阿拉伯数据)
     *
     * @param bytes BCD码
     * @return 10进制串
     */
    public static String bcd2Str(byte[] bytes, int len) {
        // Decodes the whole array. Only whether len is odd matters: an odd len drops the first
        // digit.
        return bcd2Str(bytes, 0, bytes.length, len);
    }

    /**
     * BCD码转为10进制串(阿拉伯数据)
     *
     * @param bytes   BCD码
     * @param length  有效长度
     * @param dataLen 得到的数据长度
     * @return 10进制串
     */
    public static String bcd2Str(byte[] bytes, int offSet, int length, int dataLen) {
        int end = offSet + length;
        if (end > bytes.length) {
            throw new IllegalArgumentException("offset+length>bytes.length");
        }
        StringBuffer temp = new StringBuffer(bytes.length * 2);

        for (int i = offSet; i < end; i++) {
            // Each half-byte is appended as a decimal number. {0x12, 0x34} gives "1234", while a
            // half-byte above 9 adds two characters; 0x0A gives "010".
            temp.append((byte) ((bytes[i] & 0xf0) >> 4));// 得到前四位，后面补0
            temp.append((byte) (bytes[i] & 0x0f));// 得到后四位，并在前面补0
        }

        // An odd dataLen drops the leading digit. With {0x01, 0x23} and dataLen 3, the text "0123"
        // becomes "123".
        return dataLen % 2 == 1 ? temp.toString().substring(1) : temp.toString();
    }

    /**
     * 将int转为低字节在前，高字节在后的byte数组
     */
    public static byte[] intToBytes(int n) {
        // 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}, the lowest byte first.
        byte[] b = new byte[4];
        b[3] = (byte) (n >> 24 & 0xff);
        b[2] = (byte) (n >> 16 & 0xff);
        b[1] = (byte) (n >> 8 & 0xff);
        b[0] = (byte) (n & 0xff);
        return b;
    }

    public static int bytesToInt(byte[] b, int offSet) {
        // This is the inverse of intToBytes. Each byte is shifted into place and masked so that
        // sign extension of a negative byte cannot spill into the higher bits.
        return b[0 + offSet] & 0xff | (b[1 + offSet] << 8 & 0xff00) | (b[2 + offSet] << 16 & 0xff0000) | (b[3 + offSet] << 24 & 0xff000000);
    }

    public static char getChar(byte[] b, int index) {
        // Reads two bytes little-endian as an unsigned value. Negative bytes are lifted by 256, so
        // {0x41, 0x00} gives 0x0041 and {(byte) 0xFF, 0x00} gives 0x00FF.
        return (char) (((((b[index + 0] >= 0) ? b[index + 0] : b[index + 0] + 256))//
                + ((b[index + 1] >= 0) ? b[index + 1] : b[index + 1] + 256) * 256));
    }

    @SuppressWarnings("unused")
    public static double getDouble(byte[] ds, int offset) {
        // Joins eight bytes, lowest first, into the IEEE 754 bit pattern. This is the reverse of
        // putDouble.
        return Double.longBitsToDouble(((0xffL & ds[offset + 0])//
                | ((0xffL & ds[offset + 1]) << 8)//
                | ((0xffL & ds[offset + 2]) << 16)//
                | ((0xffL & ds[offset + 3]) << 24)//
                | ((0xffL & ds[offset + 4]) << 32)//
                | ((0xffL & ds[offset + 5]) << 40)//
                | ((0xffL & ds[offset + 6]) << 48)//
                | ((0xffL & ds[offset + 7]) << 56)));
    }

    public static float getFloat(byte[] ds, int offset) {
        // Joins four bytes, lowest first, into float bits. This is the reverse of putFloat.
        return Float.intBitsToFloat(
                ds[offset + 0] & 0xff | (0xff & ds[offset + 1]) << 8 | (0xff & ds[offset + 2]) << 16 | (0xff & ds[offset + 3]) << 24//
        );
    }

    /**
     * 四个字节转为int<br>
     */
    public static int getInt(byte[] b, int index) {
        // Gives the same result as bytesToInt and reverses putInt.
        return (int) ((0xff & b[index + 3]) << 24//
                | (0xff & b[index + 2]) << 16//
                | (0xff & b[index + 1]) << 8//
                | (0xff & b[index + 0]) << 0);
    }

    /**
     * 八个字节转long
     */
    public static long getLong(byte[] b, int index) {
        return (long) ((0xffL & b[index + 7]) << 56//
                | (0xffL & b[index + 6]) << 48//
                | (0xffL & b[index + 5]) << 40//
                | (0xffL & b[index + 4]) << 32//
                | (0xffL & b[index + 3]) << 24//
                | (0xffL & b[index + 2]) << 16//
                | (0xffL & b[index + 1]) << 8//
                | (0xffL & b[index + 0]) << 0);
    }

    /**
     * 两个字节转short
     */
    public static short getShort(byte[] b, int index) {
        // Only the low byte is masked. The high byte keeps its sign, so {0x00, (byte) 0x80} gives
        // -32768 and {(byte) 0xFF, 0x7F} gives 32767.
        return (short) ((b[index + 1] << 8) | b[index + 0] & 0xff);
    }

    public static void main(String[] args) {
        String res = ByteUtil.ByteArrayToHexString(
                new byte[]{(byte) 0x13, (byte) 0x3E}, 0, 2);
        // Prints "133e".
        System.out.println(res);
    }

    public static String printHexString(byte[] b) {
        StringBuilder temp = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            // Works like ByteArrayToHexString but in uppercase, so {0x13, 0x3E} gives "133E".
            temp.append(hex.toUpperCase());
        }
        return temp.toString();
    }

    /**
     * 将char转换为byte数组，高位在后，低位在前<br>
     * <li>一般用于将char装入一个字节数组</li>
     */
    public static void putChar(byte[] bb, char x, int index) {
        int i = x;
        for (int j = 0; j < 2; j++) {
            // byteValue keeps only the low 8 bits. The shift then brings the next byte down, so
            // 'A' (0x41) is stored as {0x41, 0x00}.
            bb[index + j] = new Integer(i & 0xff).byteValue();// 将最低位保存在最低位
            i = i >> 8;// 向右移8位
        }
    }

    public static void putDouble(byte[] array, double data, int offset) {
        long v = Double.doubleToLongBits(data);
        for (int i = 0; i < 8; ++i) {
            // Eight rounds of taking the low byte and shifting by 8 store the bits lowest first.
            // An arithmetic shift is harmless because only eight bytes are taken.
            array[offset + i] = new Long(v).byteValue();
            v = v >> 8;
        }
    }

    public static void putFloat(byte[] array, float data, int offset) {
        int v = Float.floatToIntBits(data);
        for (int i = 0; i < 4; ++i) {
            array[offset + i] = new Integer(v).byteValue();
            v = v >> 8;
        }
    }

    /**
     * 将int转换为byte数组，高位在后，低位在前<br>
     * <li>一般用于将int装入一个字节数组</li>
     */
    public static void putInt(byte[] bb, int x, int index) {
        // The layout matches getInt and bytesToInt, so a value written here reads back unchanged.
        bb[index + 3] = (byte) (x >> 24);
        bb[index + 2] = (byte) (x >> 16);
        bb[index + 1] = (byte) (x >> 8);
        bb[index + 0] = (byte) (x >> 0);
    }

    public static void putLong(byte[] array, long data, int offset) {
        long v = data;
        for (int i = 0; i < 8; ++i) {
            array[offset + i] = new Long(v).byteValue();
            v = v >> 8;
        }
    }

    /**
     * 将short转换为byte数组，高位在后，低位在前<br>
     * <li>一般用于将short装入一个字节数组</li>
     */
    public static void putShort(byte[] bb, short x, int index) {
        // The low byte goes first. This matches getShort, which restores the sign from the high
        // byte.
        bb[index + 1] = (byte) (x >> 8);
        bb[index + 0] = (byte) (x >> 0);
    }


    /**
     * 16进制字符串转uft-8编码
     */
    public static String toStringHex(String hexStr) {
        // An optional "0x" prefix is removed. A string shorter than two characters makes substring
        // throw StringIndexOutOfBoundsException.
        if ("0x".equals(hexStr.substring(0, 2))) {
            hexStr = hexStr.substring(2);
        }
        // Each pair of hex digits becomes one byte. With an odd-length string, the last digit is
        // ignored.
        byte[] baKeyword = new byte[hexStr.length() / 2];
        for (int i = 0; i < baKeyword.length; i++) {
            try {
                baKeyword[i] = (byte) (0xff & Integer.parseInt(hexStr.substring(i * 2, i * 2 + 2), 16));
            } catch (Exception e) {
                // A pair that is not valid hex surfaces as an IllegalArgumentException that wraps
                // the parse error.
                throw new IllegalArgumentException(e);
            }
        }
        try {
            // If decoding throws, the stack trace is printed and the hex text with its prefix
            // removed is returned instead.
            hexStr = new String(baKeyword, "utf-8");// 使用uft-8编码
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hexStr;
    }
}
