/*
 * Implements block-by-block triple DES and a DES or triple-DES based MAC, built on three SingleDes
 * instances held in the public des array. The constructors and initKeyByte fill that array from 8,
 * 16 or 24 key bytes, given as raw bytes, string bytes or hex text. ThreeDesEncrypt and
 * ThreeDesDecrypt process each 8-byte block on its own with that array. mac briefly swaps in its
 * own keys, folds the data into 8 bytes with XOR, encrypts twice around a second XOR, and returns
 * 8 ASCII hex bytes.
 */
package com.calvotro.bleSdk.utils;

/**
 * <b>双倍长算法和MAC算法</b>
 */
public class ThreeDesOrMac {
	/**
	 * Index 0 is used first when encrypting and last when decrypting; entries stay null when
	 * initKeyByte gets an unsupported key length or a SingleDes constructor throws.
	 */
	public SingleDes[] des;

	public ThreeDesOrMac() {
	}

	/**
	 * 以字符串的字节作为密钥（8、16或24字节）
	 * 
	 * @param key
	 *            密钥
	 */
	public ThreeDesOrMac(String key) {
		initKeyByte(key.getBytes());
	}

	/**
	 * Each string's bytes key one stage; a failing SingleDes is printed and swallowed, leaving
	 * that entry and the ones after it null.
	 */
	public ThreeDesOrMac(String key1, String key2, String key3) {
		des = new SingleDes[3];

		try {
			des[0] = new SingleDes(key1.getBytes());
			des[1] = new SingleDes(key2.getBytes());
			des[2] = new SingleDes(key3.getBytes());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param key
	 *            密钥字符
	 * @param isHexAsc
	 *            判断密钥字符是否为十六进制，true为是
	 */
	public ThreeDesOrMac(String key, boolean isHexAsc) {
		// With isHexAsc true, hex text such as 32 characters becomes 16 key bytes, which
		// initKeyByte splits into K1 and K2.
		if (isHexAsc) {
			initKeyByte(HexAscByteUtil.hexStr2ByteArr(key));
		} else {
			initKeyByte(key.getBytes());
		}
	}

	public ThreeDesOrMac(byte[] key) {
		initKeyByte(key);
	}

	public ThreeDesOrMac(byte[] key1, byte[] key2, byte[] key3) {
		des = new SingleDes[3];

		try {
			des[0] = new SingleDes(key1);
			des[1] = new SingleDes(key2);
			des[2] = new SingleDes(key3);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 数组异或（前8字节）
	 */
	public static void xorBlock(byte[] b1, byte[] b2, int len) throws Exception {
		// The len argument is ignored: exactly 8 bytes are XORed into b1 in place, so both arrays
		// need at least 8 bytes.
		for (int i = 0; i < 8; i++) {
			b1[i] = (byte) (b1[i] ^ b2[i]);
		}
	}

	/**
	 * <b>描述：3DES解密</b><br>
	 * 使用3des密钥对数据进行解密，返回解密后的数据
	 * 
	 * @param data
	 *            byte[]
	 * 
	 * @return byte[]
	 */
	public byte[] ThreeDesDecrypt(byte[] data) throws Exception {
		byte[] out = new byte[data.length];

		byte[] midData;
		byte[] tmpData = new byte[8];
		// Undoes ThreeDesEncrypt by running the stages in reverse order and direction; the data
		// length must be a multiple of 8, or the copy of the last partial block throws.
		for (int i = 0; i < data.length; i += 8) {
			System.arraycopy(data, i, tmpData, 0, 8);
			midData = des[2].decrypt(tmpData);
			midData = des[1].encrypt(midData);
			midData = des[0].decrypt(midData);


			System.arraycopy(midData, 0, out, i, 8);
		}

		return out;
	}

	/**
	 * <b>描述：3DES加密</b><br>
	 * 使用3des密钥对数据进行加密，返回加密后的数据
	 * 
	 * @param data
	 *            byte[]
	 * 
	 * @return byte[]
	 */
	public byte[] ThreeDesEncrypt(byte[] data) throws Exception {
		byte[] out = new byte[data.length];
		byte[] midData;
		byte[] tmpData = new byte[8];

		// Encrypt-decrypt-encrypt on each 8-byte block; with an 8-byte key all three stages use
		// one key, so the result equals single DES.
		for (int i = 0; i < data.length; i += 8) {
			System.arraycopy(data, i, tmpData, 0, 8);
			midData = des[0].encrypt(tmpData);
			midData = des[1].decrypt(midData);
			midData = des[2].encrypt(midData);
			System.arraycopy(midData, 0, out, i, 8);
		}
		return out;
	}

	/**
	 * A 16-byte key gives K1,K2,K1 and a 24-byte key gives K1,K2,K3; any other length leaves all
	 * three entries null.
	 */
	public void initKeyByte(byte[] key) {
		byte[] des1 = new byte[8];
		byte[] des2 = new byte[8];
		byte[] des3 = new byte[8];
		des = new SingleDes[3];

		try {

			if (key.length == 8) {
				des[0] = new SingleDes(key);
				des[1] = new SingleDes(key);
				des[2] = new SingleDes(key);
			} else if (key.length == 16) {
				System.arraycopy(key, 0, des1, 0, 8);
				System.arraycopy(key, 8, des2, 0, 8);
				System.arraycopy(key, 0, des3, 0, 8);
				des[0] = new SingleDes(des1);
				des[1] = new SingleDes(des2);
				des[2] = new SingleDes(des3);
            } else if (key.length == 24) {
                System.arraycopy(key, 0, des1, 0, 8);
                System.arraycopy(key, 8, des2, 0, 8);
                System.arraycopy(key, 16, des3, 0, 8);
                des[0] = new SingleDes(des1);
                des[1] = new SingleDes(des2);
                des[2] = new SingleDes(des3);
            }

		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * 计算MAC，数据和密钥均为十六进制字符串
	 */
	public byte[] mac(String str, String keystr, boolean isDouble) throws Exception {
		byte[] src = HexAscByteUtil.hexStr2ByteArr(str);
		byte[] key = HexAscByteUtil.hexStr2ByteArr(keystr);
		return mac(src, key, isDouble);
	}

	public byte[] mac(byte[] str, byte[] key, boolean isDouble) throws Exception {
		byte[] desKey1 = new byte[8];
		byte[] desKey2 = new byte[8];
		// The instance keys are saved here and restored in the finally block, so the caller's keys
		// are unchanged afterwards even if an exception is thrown.
		SingleDes[] saved = des;
		des = new SingleDes[3];
		try {

		System.arraycopy(key, 0, desKey1, 0, 8);
		// With isDouble false only the first 8 key bytes are read, and later steps call des[0]
		// directly.
		if (isDouble) {
			System.arraycopy(key, 8, desKey2, 0, 8);
			des[0] = new SingleDes(desKey1);
			des[1] = new SingleDes(desKey2);
			des[2] = new SingleDes(desKey1);
		} else {
			System.arraycopy(key, 0, desKey2, 0, 8);
			des[0] = new SingleDes(desKey1);
			des[1] = new SingleDes(desKey2);
			des[2] = new SingleDes(desKey1);
		}

		byte[] tmp = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
		byte[] source;
		int istr = str.length;
		int temp = istr % 8;
		int bight;
		// Zero padding to a multiple of 8, e.g. 13 bytes gives bight 3 and a 16-byte source; empty
		// input leaves source empty, and the copy into vect throws.
		if (temp != 0) {
			bight = 8 - istr % 8;
			source = new byte[str.length + bight];
			System.arraycopy(str, 0, source, 0, str.length);
			System.arraycopy(tmp, 0, source, istr, bight);// 末尾填充bight个0，对齐8的倍数
		} else {
			bight = 0;
			source = new byte[str.length];
			System.arraycopy(str, 0, source, bight, str.length);
		}

		byte[] vect = new byte[8];
		byte[] data = new byte[8];
		int temp1 = source.length / 8;
		// The blocks are XORed together with no encryption between them, so the order of the
		// blocks does not change vect.
		System.arraycopy(source, 0, vect, 0, 8);
		for (int i = 1; i < temp1; i++) {
			System.arraycopy(source, (i << 3), data, 0, 8);
			xorBlock(vect, data, 8);
		}

		String mac1 = HexAscByteUtil.byteArr2HexStr(vect).toUpperCase();
		System.out.println("异或结果：" + mac1);
		byte[] mw = mac1.getBytes();
		System.out.println("转化结果：" + HexAscByteUtil.byteArr2HexStr(mw));

		byte[] mac_1 = new byte[8];
		byte[] mac_2 = new byte[8];
		// The uppercase hex text of vect is split into two 8-byte halves of ASCII characters.
		System.arraycopy(mw, 0, mac_1, 0, 8);
		System.arraycopy(mw, 8, mac_2, 0, 8);
		System.out.println("前8字节:" + HexAscByteUtil.byteArr2HexStr(mac_1));
		System.out.println("后8字节：" + HexAscByteUtil.byteArr2HexStr(mac_2));

		byte[] desData;
		// Encrypt the first half, XOR in the second half, then encrypt again with the same cipher
		// choice.
		if (isDouble) {
			desData = ThreeDesEncrypt(mac_1);
		} else {
			desData = des[0].encrypt(mac_1);
		}
		System.out.println("加密结果：" + HexAscByteUtil.byteArr2HexStr(desData));
		xorBlock(desData, mac_2, 8);
		System.out.println("异或结果：" + HexAscByteUtil.byteArr2HexStr(desData));
		if (isDouble) {
			desData = ThreeDesEncrypt(desData);
		} else {
			desData = des[0].encrypt(desData);
		}
		mac1 = HexAscByteUtil.byteArr2HexStr(desData).toUpperCase();
		System.out.println("加密后转化结果：" + mac1);
		byte[] macSrc = new byte[8];
		// Only the first 8 ASCII characters of the final hex text are returned.
		System.arraycopy(mac1.getBytes(), 0, macSrc, 0, 8);
		System.out.println("最终mac：" + HexAscByteUtil.byteArr2HexStr(mac1.getBytes()));
		return macSrc;
		} finally {
			des = saved;
		}
	}

}
