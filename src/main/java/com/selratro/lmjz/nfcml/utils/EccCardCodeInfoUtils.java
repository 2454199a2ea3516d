/*
 * Reads check data from a contactless card over IsoDep, or from a scanned code string, and turns
 * it into a verified code result. getEccCardCodeInfo connects and calls getEccCardInfo, which runs
 * four APDU commands in a fixed order. It then hands the MAC and file 19 bytes to CheckUtil.
 * getRfidInfo takes the same CheckUtil route from string input. Each card reply must end in status
 * 90 00, which isBytesEquals checks. getEccCardInfo closes the connection when it ends, so each
 * read needs a fresh connect.
 */
package com.selratro.lmjz.nfcml.utils;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.util.Base64;

import com.selratro.jzsy.code.CodeInfo;
import com.selratro.jzsy.utils.CardCommands;
import com.selratro.jzsy.utils.CheckInfo;
import com.selratro.jzsy.utils.CheckUtil;
import com.selratro.lmjz.nfcml.bean.EccCardCodeAndCheck;
import com.selratro.lmjz.nfcml.bean.EccCardInfo;
import com.selratro.lmjz.nfcml.bean.EccCardMacAnd19;

import java.io.IOException;

/**
 * @Descrpition 获取Ecc卡二维码的工具类
 */

public class EccCardCodeInfoUtils {

    /**
     * 读取Ecc卡中的信息
     *
     * @param tag
     * @return
     */
    public static EccCardCodeAndCheck getEccCardCodeInfo(Tag tag) {
        // 向卡发送APDU指令，卡内部执行并返回处理结果
        IsoDep isoDep = IsoDep.get(tag);

        // Returned with both fields null when the tag is already connected, when the MAC step
        // fails, or when an IOException occurs.
        EccCardCodeAndCheck eccCardCode = new EccCardCodeAndCheck();

        // 确认卡是不是已经连接上了
        if (!isoDep.isConnected()) {   // 未连接上
            // An IsoDep that is already connected skips the whole read, so the caller gets the
            // empty result.
            try {
                isoDep.connect();   // 如果未连接上，那么就连接上
                // 获取卡片第19个文件的数据以及MAC信息
                EccCardInfo eccCardInfo = getEccCardInfo(isoDep);
                EccCardMacAnd19 eccCardMacAnd19 = eccCardInfo.getEccCardMacAnd19();
                // A null holder means one of the first three commands did not answer 90 00. data19
                // can still be null past this point if only GET_19 failed.
                if (eccCardMacAnd19 == null) {
                    return eccCardCode;
                }
                //获取校验信息
                CheckInfo checkInfo = CheckUtil.fromEccCard(eccCardMacAnd19.getData19(), eccCardMacAnd19.getMac());
                //将校验信息转换成正确的二维码信息
                CodeInfo codeInfo = CheckUtil.verifyAndGetCode(checkInfo);
                eccCardCode.setCheckInfo(checkInfo);
                eccCardCode.setCodeInfo(codeInfo);
            } catch (IOException e) {
                // Connect and transceive failures end here. The caller gets the empty result, and
                // no exception reaches it.
                e.printStackTrace();
            }
        }
        return eccCardCode;
    }

    /**
     * 获取卡片的返回数据
     *
     * @param isoDep
     * @return
     */
    public static EccCardInfo getEccCardInfo(IsoDep isoDep) throws IOException {
        EccCardInfo eccCardInfo = new EccCardInfo();
        try {
        // Each command runs only after the previous reply ended in 90 00, and any failure stops
        // the chain and returns what has been collected so far.
        byte[] preTwoEnd = isoDep.transceive(CardCommands.apdu(CardCommands.PREPARE01));
        boolean bOne = isBytesEquals(preTwoEnd);
        if (bOne) {
            byte[] preTwoRes = isoDep.transceive(CardCommands.apdu(CardCommands.PREPARE02));
            boolean bTwo = isBytesEquals(preTwoRes);
            if (bTwo) {
                //获取卡片的mac文件数据
                byte[] macRes = isoDep.transceive(CardCommands.apdu(CardCommands.GET_MAC));
                boolean bMac = isBytesEquals(macRes);
                byte[] realRes;
                if (bMac) {
                    // Drops the two status bytes, so a 10-byte reply ending 90 00 yields 8 MAC
                    // bytes.
                    realRes = new byte[macRes.length - 2];
                    System.arraycopy(macRes, 0, realRes, 0, macRes.length - 2);

                    // The holder is created only after the MAC step succeeds, so a later GET_19
                    // failure leaves mac set and data19 null.
                    EccCardMacAnd19 eccCardMacAnd19 = new EccCardMacAnd19();
                    eccCardMacAnd19.setMac(realRes);
                    eccCardInfo.setEccCardMacAnd19(eccCardMacAnd19);

                    //获取卡片19文件的数据
                    byte[] file19res = isoDep.transceive(CardCommands.apdu(CardCommands.GET_19));
                    boolean b19 = isBytesEquals(file19res);
                    if (b19) {
                        realRes = new byte[file19res.length - 2];
                        System.arraycopy(file19res, 0, realRes, 0, file19res.length - 2);
                        eccCardInfo.getEccCardMacAnd19().setData19(realRes);
                    }
                }
            }
        }
        } finally {
            // Closes the connection whether the chain finishes or throws, so callers must
            // reconnect before they send more commands.
            isoDep.close();
        }
        return eccCardInfo;

    }

    /**
     * 获取RFID的二维码校验信息
     *
     * @param qrCode 二维码
     * @param cpza   厂家认证
     * @return
     */
    public static EccCardCodeAndCheck getRfidInfo(String qrCode, byte[] cpza) {
        EccCardCodeAndCheck codeAndCheck = new EccCardCodeAndCheck();
        CheckInfo checkInfo;
        CodeInfo codeInfo;
        // A non-null cpza selects the fromRfid path, which takes the factory bytes as text.
        // Otherwise only the code string is parsed.
        if (cpza != null) {
            //old rfid
            String base64QrCode = Base64.encodeToString(cpza, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            checkInfo = CheckUtil.fromRfid(qrCode, base64QrCode);
            codeInfo = CheckUtil.verifyAndGetCode(checkInfo);
        } else {
            //new rfid
            checkInfo = CheckUtil.fromQrCode(qrCode);
            codeInfo = CheckUtil.verifyAndGetCode(checkInfo);
        }
        codeAndCheck.setCheckInfo(checkInfo);
        codeAndCheck.setCodeInfo(codeInfo);
        return codeAndCheck;
    }

    /**
     * 判断字节结果是否正常返回
     *
     * @param bytes
     * @return
     */
    public static boolean isBytesEquals(byte[] bytes) {
        // Needs at least two bytes and compares the last two with 90 00. The 0xFF mask is required
        // because bytes are signed: 0x90 read raw is -112 and would never equal 0x90. A one-byte
        // reply returns false and does not throw.
        return bytes.length >= 2 && (bytes[bytes.length - 2] & 0xFF) == 0x90 && (bytes[bytes.length - 1] & 0xFF) == 0x00;
    }
}
