/*
 * Keeps three DES keys and runs them as triple DES over 8-byte blocks, and derives an 8-byte MAC
 * from data and a separate MAC key. The constructors fill the three desKeys slots, either by
 * splitting one 8, 16 or 24-byte key or by taking three parts, and ThreeDesEncrypt and
 * ThreeDesDecrypt read those slots. mac reuses the same block routines by swapping desKeys for
 * keys built from the MAC key during the call and restoring the object's keys at the end. Any
 * other call on the same object while mac runs sees the MAC keys.
 */
package com.garvivan.bleSdk;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 3DES/DES加、解密 mac生成
 */
public class ThreeDesOrMac {

    /**
     * Slots 0, 1 and 2 are the first, second and third keys of the chain; they stay null if key
     * construction throws or the key length is not 8, 16 or 24.
     */
    public DesKey[] desKeys;

    public ThreeDesOrMac() {
    }

    /**
     * XORs the first 8 bytes of byte_s into byte_t in place, so both arrays need at least 8 bytes.
     */
    public static void xorBlock(byte[] byte_t, byte[] byte_s, int typeLen) {
        int len = 8;
        for (int i = 0; i < len; i++) {
            byte_t[i] ^= byte_s[i];
        }
    }

    /**
     * 3Des加密
     *
     * @param key  密钥
     * @param flag true 时按16进制字符串解析密钥，否则取字符串字节
     */
    public ThreeDesOrMac(String key, boolean flag) {
        byte[] keyBytes;
        // With flag true, a 32-character hex key becomes 16 bytes and takes the two-key path in
        // initKeyByte.
        if (flag) {
            keyBytes = HexAscByteUtil.hexStr2ByteArr(key);
        } else {
            keyBytes = key.getBytes();
        }

        initKeyByte(keyBytes);
    }

    /**
     * 3Des加密
     *
     * @param key      第一段密钥
     * @param threeDes 第二段密钥
     * @param mac      第三段密钥
     */
    public ThreeDesOrMac(String key, String threeDes, String mac) {
        // If a DesKey constructor throws, the exception is only printed, and that slot and the
        // ones after it stay null.
        desKeys = new DesKey[3];
        try {
            desKeys[0] = new DesKey(key.getBytes());
            desKeys[1] = new DesKey(threeDes.getBytes());
            desKeys[2] = new DesKey(mac.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 3Des加密
     *
     * @param keyBytes 密钥
     */
    public ThreeDesOrMac(byte[] keyBytes) {
        initKeyByte(keyBytes);
    }

    public ThreeDesOrMac(String key) {
        // Uses the string's bytes in the default charset, so a 16-character ASCII key becomes a
        // 16-byte two-key split.
        byte[] keyBytes = key.getBytes();
        initKeyByte(keyBytes);
    }

    /**
     * 3Des加密
     *
     * @param key      第一段密钥
     * @param threeDes 第二段密钥
     * @param mac      第三段密钥
     */
    public ThreeDesOrMac(byte[] key, byte[] threeDes, byte[] mac) {
        desKeys = new DesKey[3];
        try {
            desKeys[0] = new DesKey(key);
            desKeys[1] = new DesKey(threeDes);
            desKeys[2] = new DesKey(mac);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 3Des解密
     *
     * @return result 解密后结果
     */
    public byte[] ThreeDesDecrypt(byte[] decBytes) throws BadPaddingException, IllegalBlockSizeException {
        // Reverses ThreeDesEncrypt: each block is decrypted with key 3, encrypted with key 2 and
        // decrypted with key 1; no padding is removed.
        byte[] result = new byte[decBytes.length];
        byte[] tmp = new byte[8];
        // 整个数据长度除以8byte(len)，再每len段处理
        for (int i = 0; i < decBytes.length; i += 8) {
            // The length must be a multiple of 8; for 12 bytes the second copy, from offset 8,
            // runs past the end and throws ArrayIndexOutOfBoundsException.
            System.arraycopy(decBytes, i, tmp, 0, 8);
            tmp = desKeys[2].decrypt(tmp);
            tmp = desKeys[1].encrypt(tmp);
            tmp = desKeys[0].decrypt(tmp);
            System.arraycopy(tmp, 0, result, i, 8);
        }
        return result;
    }

    /**
     * 3Des加密
     *
     * @return result 加密后结果
     */
    public byte[] ThreeDesEncrypt(byte[] encBytes) throws BadPaddingException, IllegalBlockSizeException {
        // Each 8-byte block is processed on its own (ECB): encrypt with key 1, decrypt with key 2,
        // encrypt with key 3. In the 16-byte layout key 3 equals key 1.
        byte[] result = new byte[encBytes.length];
        byte[] tmp = new byte[8];
        for (int i = 0; i < encBytes.length; i += 8) {// 整个数据长度除以8byte(8)，再每len段处理
            // No padding is added, so the input must already be a multiple of 8 bytes; 16 bytes
            // gives two blocks.
            System.arraycopy(encBytes, i, tmp, 0, 8);
            tmp = desKeys[0].encrypt(tmp);
            tmp = desKeys[1].decrypt(tmp);
            tmp = desKeys[2].encrypt(tmp);
            System.arraycopy(tmp, 0, result, i, 8);
        }
        return result;
    }

    /**
     * 初始化密钥,拆分8/16/24字节密钥
     */
    public void initKeyByte(byte[] byteKey) {
        // 输入密钥长度为8  16 24
        byte[] key = new byte[8];
        byte[] threeDes = new byte[8];
        byte[] mac = new byte[8];
        // A fresh array replaces any earlier keys, so a key of any other length leaves all three
        // slots null.
        desKeys = new DesKey[3];

        try {
            // With 8 bytes the same key fills all three slots, so every step of the chain uses one
            // key.
            if (byteKey.length == 8) {
                desKeys[0] = new DesKey(byteKey);
                desKeys[1] = new DesKey(byteKey);
                desKeys[2] = new DesKey(byteKey);
            } else if (byteKey.length == 16) {
                //将16byte的密钥，分成两个8byte的值，按 前、后、前 赋值
                System.arraycopy(byteKey, 0, key, 0, 8);
                System.arraycopy(byteKey, 8, threeDes, 0, 8);
                System.arraycopy(byteKey, 0, mac, 0, 8);

                desKeys[0] = new DesKey(key);
                desKeys[1] = new DesKey(threeDes);
                desKeys[2] = new DesKey(mac);

            } else if (byteKey.length == 24) {
                // With 24 bytes the keys are bytes 0-7, 8-15 and 16-23, three separate keys.
                System.arraycopy(byteKey, 0, key, 0, 8);
                System.arraycopy(byteKey, 8, threeDes, 0, 8);
                System.arraycopy(byteKey, 16, mac, 0, 8);

                desKeys[0] = new DesKey(key);
                desKeys[1] = new DesKey(threeDes);
                desKeys[2] = new DesKey(mac);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * MAC 生成
     * <p>
     * data：需要计算mac的数据，16进制字符串
     * <p>
     * mak：mac密钥，16进制字符串
     *
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public byte[] mac(String data,
                      String mak, boolean isTripleDes)
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        byte[] bdata = HexAscByteUtil.hexStr2ByteArr(data);
        byte[] bmak = HexAscByteUtil.hexStr2ByteArr(mak);
        return mac(bdata, bmak, isTripleDes);
    }

    public byte[] mac(byte[] bdata, byte[] bmak, boolean isTripleDes)
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        byte[] encByte = new byte[8];
        byte[] decByte = new byte[8];
        // desKeys is replaced by keys built from bmak so that ThreeDesEncrypt below runs with the
        // MAC key.
        DesKey[] savedKeys = desKeys;
        desKeys = new DesKey[3];
        // 截取密钥前8字节作为分量1
        System.arraycopy(bmak, 0, encByte, 0, 8);
        // bmak needs at least 16 bytes when isTripleDes is true and at least 8 otherwise.
        if (isTripleDes) {
            // 截取密钥后8字节作为分量2
            System.arraycopy(bmak, 8, decByte, 0, 8);
            // 密钥组合：分量1、分量2、分量1
            desKeys[0] = new DesKey(encByte);
            desKeys[1] = new DesKey(decByte);
            desKeys[2] = new DesKey(encByte);
        } else {
            // 密钥组合：分量1、分量1、分量1
            System.arraycopy(bmak, 0, decByte, 0, 8);
            desKeys[0] = new DesKey(encByte);
            desKeys[1] = new DesKey(decByte);
            desKeys[2] = new DesKey(encByte);
        }
        byte[] padding = new byte[8];
        // Pads with zero bytes to a multiple of 8, and not at all if the data is already aligned.
        // For 13 bytes, len = 8 - 5 = 3, data becomes 16 bytes and calcu 2; for 16 bytes, len is
        // 8, so there is no padding and calcu is 2. Empty data gives calcu 0, and the first block
        // copy below throws.
        int len = bdata.length % 8;
        len = 8 - len;
        byte[] data = null;
        int calcu = 0;
        if (len == 8) {
            calcu = bdata.length / 8;
            data = new byte[bdata.length];
            System.arraycopy(bdata, 0, data, 0, bdata.length);
        } else {
            data = new byte[bdata.length + len];
            calcu = bdata.length / 8 + 1;
            System.arraycopy(bdata, 0, data, 0, bdata.length);
            System.arraycopy(padding, 0, data, bdata.length, len);
        }
        // mac和每8byte异或
        byte[] mac1 = new byte[8];
        byte[] mac2 = new byte[8];                                                         // mac后8byte
        System.arraycopy(data, 0, mac1, 0, 8);
        // Folds all calcu blocks into mac1 by XOR, so three blocks give B1^B2^B3; mac2 serves only
        // as a buffer here.
        for (int i = 0; i < calcu - 1; i++) {
            System.arraycopy(data, (i + 1) << 3, mac2, 0, 8);
            xorBlock(mac1, mac2, 8);
        }
        //开始计算  异或
        String xorThrre = HexAscByteUtil.byteArr2HexStr(mac1).toUpperCase();
        System.out.println("异或结果：" + xorThrre);

        // The 8 XOR bytes become 16 uppercase hex characters, whose character bytes are split into
        // two 8-byte halves; for example, byte 0x3A becomes the bytes of '3' and 'A'.
        byte[] xorThrre2 = xorThrre.getBytes();
        System.out.println("转化结果：" + HexAscByteUtil.byteArr2HexStr(xorThrre2));

        System.arraycopy(xorThrre2, 0, mac1, 0, 8);
        System.arraycopy(xorThrre2, 8, mac2, 0, 8);

        System.out.println("前8字节:" + HexAscByteUtil.byteArr2HexStr(mac1));
        System.out.println("后8字节：" + HexAscByteUtil.byteArr2HexStr(mac2));

        //第一步：将前8字节加密
        //如果采用双密钥，进行mac计算最后一组算法
        if (isTripleDes) {//3des 加密
            // In triple mode this is the encrypt-decrypt-encrypt chain with K1, K2, K1 from bmak;
            // otherwise it is a single encrypt with desKeys[0], built from the first 8 bytes of
            // bmak.
            mac1 = this.ThreeDesEncrypt(mac1);
        } else {
            mac1 = desKeys[0].encrypt(mac1);
        }

        System.out.println("加密结果：" + HexAscByteUtil.byteArr2HexStr(mac1));

        //第二步：与后8字节异或

        xorBlock(mac1, mac2, 8);
        System.out.println("异或结果：" + HexAscByteUtil.byteArr2HexStr(mac1));

        //第三步：la加密，lb密文，lb转化
        byte[] lb = null;
        if (isTripleDes) {//3des 加密
            // The second encryption takes the first result XORed with the right half, which chains
            // the two halves together.
            lb = this.ThreeDesEncrypt(mac1);
        } else {
            lb = desKeys[0].encrypt(mac1);
        }

        String La = HexAscByteUtil.byteArr2HexStr(lb).toUpperCase();
        System.out.println("加密后转化结果：" + La);

        // 获取转化结果的前8字节，此结果就是MAC
        byte[] mac = new byte[8];
        // The result is hex-encoded again and only the first 8 character bytes are kept, so the
        // MAC is 8 ASCII hex digits that cover the first 4 bytes of lb.
        byte[] laBit = La.getBytes();
        System.arraycopy(laBit, 0, mac, 0, 8);

        System.out.println("最终mac：" + HexAscByteUtil.byteArr2HexStr(laBit));
        // Puts back the keys the object held before the call, so later ThreeDesEncrypt and
        // ThreeDesDecrypt calls use them again.
        desKeys = savedKeys;
        return mac;
    }
}
