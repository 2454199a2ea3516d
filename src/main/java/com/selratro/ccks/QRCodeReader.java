/*
 * Parses the readable header of an encoded QR code through the native softkey instance, using a
 * lazily created singleton whose accessor is synchronized so only one reader is built.
 */
package com.selratro.ccks;

import com.selratro.ccks.entities.QRReadableHeader;
import com.selratro.ccks.exceptions.SecurityLibExecption;
import org.apache.commons.lang3.ArrayUtils;

/**
 * 二维码读取器
 **/
public class QRCodeReader{
    public ISoftkey softkey = ISoftkey.INSTANCE;
    public static QRCodeReader instance = null;

    /**
     * 获取读取器的实例
     * @return
     */
    public static synchronized QRCodeReader getInctance() {
        if (instance == null) {
            instance = new QRCodeReader();
        }
        return instance;
    }

    /**
     * 读取解析二维码
     * @param qrEncoded
     * @return
     */
    public QRReadableHeader readQRCode(byte[] qrEncoded) throws SecurityLibExecption{
        // The header length is read from one byte, so the most this 1024-byte buffer ever copies
        // out is 256 bytes.
        byte[] headerBytes = new byte[1024];
        int resultCode = softkey.softkey_qrcode_info(qrEncoded, headerBytes);
        // Code 0 is success; the mask makes the length unsigned, so 0x20 copies 33 bytes including
        // the length byte and 0xC8 copies 201, not a negative count.
        if (0 == resultCode) {
            // the first byte holds the header length
            return QRReadableHeader.parse(ArrayUtils
                    .subarray(headerBytes, 0, 1 + (headerBytes[0] & 0xFF)));
        } else {
            // Any non-zero code becomes an exception that carries that code.
            throw new SecurityLibExecption("ccks_get_code_info", resultCode);
        }
    }
}
