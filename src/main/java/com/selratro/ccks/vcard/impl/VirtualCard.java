/*
 * Static entry points over the ISoftCard native library. create initialises a card directory and
 * then loads it. The load overloads open a card either from a path or from a container file and
 * context. The two sign helpers build a command in hex and send it through command_proxy into a
 * 256-byte buffer. They then inspect the hex of the reply.
 */
package com.selratro.ccks.vcard.impl;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.selratro.ccks.exceptions.SecurityLibExecption;
import com.selratro.ccks.utils.Hex;
import org.apache.commons.lang3.StringUtils;
import com.selratro.ccks.vcard.AbstractVC;
import com.selratro.ccks.vcard.ContainerFile;
import com.selratro.ccks.vcard.VC;
import com.selratro.ccks.vcard.jna.ISoftCard;
import com.selratro.ccks.vcard.util.ByteUtil;
import com.selratro.ccks.vcard.util.SHA;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicBoolean;

public class VirtualCard extends AbstractVC {

    public static ISoftCard softCard = ISoftCard.INSTANCE;

    /**
     * Shared across the process, so only the first call to load(file, ...) starts native logging;
     * later logPath and level values are ignored.
     */
    public static AtomicBoolean logStarted = new AtomicBoolean(false);

    public static boolean checkSignWithVC(String imei, byte[] transData, byte[] signData) {

        byte[] bImei = Hex.decodeHex(imei.toCharArray());
        // The length byte is half the IMEI's hex length, written as two hex digits: a 16-character
        // IMEI gives 08.
        byte[] bImeiLen = Hex.decodeHex(String.format("%02x", imei.length() / 2));
        byte[] preHeader = Hex.decodeHex("80FE0000".toCharArray());
        byte[] priKeyType = Hex.decodeHex("00000000".toCharArray());

        byte[] hashData = SHA.SHA256(transData);

        // The body is the header, the total length of the remaining fields, then IMEI length,
        // IMEI, four zero bytes, hash and signature. The length is Integer.toHexString of the sum.
        // For an 8-byte IMEI, a 32-byte hash and a 64-byte signature, 1 + 8 + 4 + 32 + 64 = 109
        // gives 6d.
        byte[] dataBody = ByteUtil.byteMergerAll(
                preHeader,
                Hex.decodeHex(Integer.toHexString(bImeiLen.length + bImei.length + priKeyType.length + hashData.length + signData.length).toCharArray()),
                bImeiLen,
                bImei,
                priKeyType,
                hashData,
                signData
        );


        byte[] rsp = new byte[0x100];
        // refLen starts at the buffer size and is passed as a pointer so the native call can write
        // back how many bytes it filled.
        IntByReference refLen = new IntByReference(0x100);
        int ret = softCard.command_proxy(dataBody, dataBody.length, rsp, refLen.getPointer());
        if (ret != 0) {
            return false;
        }
        byte[] result = new byte[refLen.getValue()];
        System.arraycopy(rsp, 0, result, 0, refLen.getValue());
        String rspStr = Hex.encodeHexStr(result);
        // Only a reply that is exactly 9000 returns true; any other reply, or a non-zero return
        // code, gives false.
        if ("9000".equals(rspStr)) {
            return true;
        }
        return false;
    }


    /**
     * dirs are joined to root with Paths.get; a non-zero init code throws before load is
     * attempted.
     */
    public static VC create(String root, String... dirs) throws SecurityLibExecption {
        Path vcPath = Paths.get(root, dirs);
        int res = softCard.softcard_init_vc(vcPath.toString());
        if (res != 0) {
            throw new SecurityLibExecption("init vc failed.", res);
        }

        return load(root, dirs);
    }

    public static VC load(ContainerFile file, Pointer ctx, String passwd, String logPath, int level) throws SecurityLibExecption {
        if (logStarted.compareAndSet(false, true)) {
            softCard.softcard_start_log(logPath, level);
        }

        // A null password is sent with length 0; otherwise the length is its character count.
        int plen = passwd != null ? passwd.length() : 0;
        int res = softCard.softcard_load_vc_ctx_ex(file.getCtx(), ctx, passwd, plen);
        if (res != 0) {
            throw new SecurityLibExecption("virtual card load failed.", res);
        }

        return new VirtualCard();
    }

    public static byte[] signWithVC(VC vc, String bizOrderNo) throws SecurityLibExecption {
        // An empty order number or a null vc yields null rather than an exception.
        if (StringUtils.isEmpty(bizOrderNo) || vc == null) {
            return null;
        }

        String hashedBizOrderNo = Hex.encodeHexStr(SHA.SHA256Bytes(bizOrderNo));

        String signOrder = "80FD0000";
        // The length byte covers the hash bytes plus the four zero bytes that follow: a 32-byte
        // hash gives 36, written 24.
        signOrder += String.format("%02x", hashedBizOrderNo.length() / 2 + 4);
        signOrder += "00000000";
        signOrder += hashedBizOrderNo;

        byte[] bSignOrder = new byte[0x100];
        IntByReference refLen = new IntByReference(0x100);
        byte[] bOrder = Hex.decodeHex(signOrder);
        int ret = softCard.command_proxy(bOrder, bOrder.length, bSignOrder, refLen.getPointer());
        if (ret != 0) {
            throw new SecurityLibExecption("virtual card command failed.", ret);
        }

        byte[] signResultBuffer = new byte[refLen.getValue()];
        System.arraycopy(bSignOrder, 0, signResultBuffer, 0, refLen.getValue());

        String signResult = Hex.encodeHexStr(signResultBuffer);
        // When the reply ends in 9000, its last four hex characters (two bytes) are stripped and
        // the rest is returned. Any other reply gives null, while a non-zero native code throws
        // instead.
        if (signResult != null && signResult.endsWith("9000")) {
            return Hex.decodeHex(signResult.substring(0, signResult.length() - 4));
        }


        return null;
    }

    public static VC load(String root, String... dirs) throws SecurityLibExecption {
        Path vcPath = Paths.get(root, dirs);
        // The path is passed with its byte length in the platform default encoding, which for
        // non-ASCII paths can differ from its character count.
        int res = softCard.softcard_load_vc(vcPath.toString(), vcPath.toString().getBytes().length);
        if (res != 0) {
            throw new SecurityLibExecption("load vc failed.", res);
        }

        VirtualCard vc = new VirtualCard();
        vcPath.toString();

        return vc;
    }
}
