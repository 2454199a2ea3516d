/*
 * Verifies codes read from QR codes, RFID tags and ECC cards against signatures, using four SE
 * instances loaded from classpath packs at class load. The from* methods build a typed CheckInfo.
 * verifyAndGetCode sends it to checkQrcode, checkRfid or checkEcc, which parse the code, build the
 * signed bytes and return the CodeInfo only if a check passes, else null. Production packs are
 * tried before test packs. The static blocks run in order, so logging starts before any pack
 * loads.
 */
package com.selratro.jzsy.utils;

import com.selratro.jzsy.code.CodeInfo;
import com.selratro.jzsy.code.CodeParserFactory;

import android.util.Base64;

import com.selratro.ccks.SE;
import com.selratro.ccks.SEFactory;
import com.selratro.ccks.utils.Hex;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CheckUtil {

    /**
     * Joined to each pack path to form the second argument of SEFactory.initMemory.
     */
    public static final String SE_PREFIX = "sfosidhfw9ew9yt";
    public static final String AID = "F000000001800109";
    public static final String JZ_TEST_PACK_PATH = "jz_test.pack";
    public static final String JZ_PRO_PACK_PATH = "jz_pro.pack";
    public static final String TRANSC_TEST_PACK_APTH="transc_test.pack";
    public static final String TRANSC_PRO_PACK_APTH="transc_pro.pack";

    public static final int SUBDMID = -536542413;
    /**
     * Code text must be at least CODE_LEN_MIN + SIGN_LENGTH = 45 characters; SIGN_LENGTH is also
     * the count of trailing bytes cut from decoded code bytes before a check.
     */
    public static final int CODE_LEN_MIN = 16;
    public static final int SIGN_LENGTH = 29;

    public static final Logger log = LoggerFactory.getLogger(CheckUtil.class);

    /**
     * Put in front of the 29 trailing signature bytes in check2, giving a 33-byte signature.
     */
    public static final byte[] LEFT_S = {0, 0, 0, 33};

    static {
        SEFactory.startLog("ccks.log", 4);
    }

    /**
     * jtse and jpse hold the jz test and production packs, ttse and tpse the transc ones.
     */
    public static SE jtse;
    public static SE jpse;
    public static SE ttse;
    public static SE tpse;

    static {
        // One try covers all four loads, so the first failure leaves that field and the later ones
        // null, and is only logged at debug level.
        try {
            jtse = SEFactory.initMemory(loadSE(JZ_TEST_PACK_PATH), SE_PREFIX + JZ_TEST_PACK_PATH);
            jpse = SEFactory.initMemory(loadSE(JZ_PRO_PACK_PATH), SE_PREFIX + JZ_PRO_PACK_PATH);
            ttse = SEFactory.initMemory(loadSE(TRANSC_TEST_PACK_APTH), SE_PREFIX + TRANSC_TEST_PACK_APTH);
            tpse = SEFactory.initMemory(loadSE(TRANSC_PRO_PACK_APTH), SE_PREFIX + TRANSC_PRO_PACK_APTH);
        } catch (Exception e) {
            log.debug("init error:", e);
        }
    }

    /**
     * Text that Hex.decodeHex accepts is returned as is, so text valid both as hex and as Base64
     * counts as hex. Otherwise it is read as URL-safe Base64 and returned hex-encoded.
     */
    public static String convertUid(String uid) {
        try {
            // 已是十六进制字符串
            Hex.decodeHex(uid);
            return uid;
        } catch (RuntimeException e) {
            // 尝试解码后转为十六进制字符串
            try {
                byte[] b = decodeText(uid);
                return Hex.encodeHexStr(b);
            } catch (Exception e2) {
            }
            // 奇数长度时前面补0
            if (uid.length() % 2 == 0) {
                throw new RuntimeException("invalid uid");
            } else {
                String t2 = "0" + uid;
                Hex.decodeHex(t2);
                return t2;
            }
        }
    }
    public static CheckInfo fromQrCode(String code) {
        return new CheckInfo(CheckInfo.CheckInfoType.QRCODE, code, null, null);
    }

    public static CheckInfo fromRfid(String code, String uid) {
        // The uid goes through convertUid, so it is hex text when stored, or an exception has been
        // thrown.
        return new CheckInfo(CheckInfo.CheckInfoType.RFID, code, convertUid(uid), null);
    }

    public static CheckInfo fromEccCard(String data19, String sign) {
        return fromEccCard(Hex.decodeHex(data19), Hex.decodeHex(sign));
    }

    public static String getCodeFromData19(byte[] data19) {
        // The code sits in bytes 42 to 161, 120 bytes padded at the end with zero bytes, so at
        // least 162 bytes are needed.
        if (data19 == null || data19.length < 162) {
            throw new IllegalArgumentException("invalid data19");
        }
        int codeLen = 120;
        // Trailing zeros are counted off from byte 161 downwards; byte 42 is never tested, so at
        // least one byte is kept. E.g. bytes 42–49 set and 50–161 zero give codeLen 8.
        for (int i = 161; i > 42; ) {
            if (data19[i] == 0) {
                i--;
                codeLen--;
            } else {
                break;
            }
        }
        // This String constructor decodes with the platform default charset.
        return new String(data19, 42, codeLen);
    }

    public static CheckInfo fromEccCard(byte[] data19, byte[] sign) {
        String code = getCodeFromData19(data19);
        // Bytes 8 to 17 give 20 hex digits; dropping the first leaves 19. The signature is stored
        // as hex text, which checkEcc reads back with getMac.
        byte[] uidBytes = ArrayUtils.subarray(data19, 8, 18);
        String uid = Hex.encodeHexStr(uidBytes).substring(1);
        return new CheckInfo(CheckInfo.CheckInfoType.ECC, code, uid, Hex.encodeHexStr(sign));
    }

    public static CodeInfo verifyAndGetCode(CheckInfo info) {
        CodeInfo code = null;
        switch (info.getType()) {
            case QRCODE:
                code = checkQrcode(info.getCode());
                break;
            case RFID:
                code = checkRfid(info.getCode(), info.getUid());
                break;
            case ECC:
                code = checkEcc(info);
                break;
            default:
                code = null;
        }
        return code;
    }

    public static CodeInfo checkEcc(CheckInfo info) {
        parseCode(info.getCode());
        String mac = info.getMac();
        // A missing mac, or one under 76 hex characters, gives null before any signature check.
        if (mac == null || mac.length() < 76) {
            return null;
        }
        String[] times = getTimes();
        boolean success = false;
        for (String t : times) {
            // firstSrc is the first 8 mac characters, a fixed 10 digits and one rounded time.
            // secondSrc is a fixed prefix plus mac characters 16–25 and 28–75, so characters 8–15
            // and 26–27 are not used.
            String firstSrc = mac.substring(0, 8) + "0000000002" + t;
            String secondSrc = "00000021" + mac.substring(16, 26) + mac.substring(28, 76);

            // The key id is the uid followed by AID. The loop stops at the first time window that
            // passes, and getTimes puts the current window first.
            success = tpse.checkSign(SUBDMID, info.getUid() + AID, Hex.decodeHex(secondSrc), Hex.decodeHex(firstSrc));
           if(!success){
               success = ttse.checkSign(SUBDMID, info.getUid() + AID, Hex.decodeHex(secondSrc), Hex.decodeHex(firstSrc));
           }
            if (success) {
                break;
            }
        }
        if (!success) {
            return null;
        }
        String uid = info.getUid();
        // 只取uid的末16位
        if (uid.length() > 16) {
            uid = uid.substring(uid.length() - 16);
        }

        return checkRfid(info.getCode(), uid);
    }

    public static CodeInfo checkMac1(String codeStr){
        String secondSrc = "00000021041BFCAD81241610B7509DB930229D172733D772E4AFA1B0190540F88D";
        String firstSrc="000000000000000002201912111740";
        // Checks one fixed MAC with the production pack and only logs the outcome; null is
        // returned whatever the result.
        boolean success=tpse.checkSign(SUBDMID, "8810280010000000018" + AID, Hex.decodeHex(secondSrc), Hex.decodeHex(firstSrc));
        log.info("check mac1 result: {}",success);
        return null;
    }
    public static CodeInfo checkQrcode(String codeStr) {

        CodeInfo code = parseCode(codeStr);
        if (code == null) {
            return null;
        }

        if (StringUtils.isEmpty(code.getVersion())) {
            return null;
        }

        byte[] signSrc;
        // Version "1" signs the prefix bytes and the whole decoded code. Version "3" signs the
        // prefix, the ASCII header and the code decoded from character 6 on.
        if ("1".equals(code.getVersion())) {
            signSrc = concat(code.getPrefix().getBytes(StandardCharsets.UTF_8),
                    decodeText(code.getQrCode()));
        } else if ("3".equals(code.getVersion())) {
            signSrc = concat(code.getPrefix().getBytes(StandardCharsets.UTF_8), code.getHeader().getBytes(StandardCharsets.US_ASCII),
                    decodeText(code.getQrCode().substring(6)));
        } else {
            return null;
        }

        log.debug("signData:{}", Hex.encodeHexStr(signSrc));
        // The last SIGN_LENGTH bytes are cut off; with fewer than 29 bytes, ArrayUtils.subarray
        // gives an empty array.
        byte[] temp = ArrayUtils.subarray(signSrc, 0, signSrc.length - SIGN_LENGTH);
        log.debug("signData:{}", Hex.encodeHexStr(temp));
        log.debug("sign:{}", Hex.encodeHexStr(code.getSign()));
        boolean success = jpse.checkSign(0, code.getCcksId(), code.getSign(), temp);
        if (!success) {
            success = jtse.checkSign(0, code.getCcksId(), code.getSign(), temp);
        }
        if (success) {
           return  code;
        } else {
            return null;
        }
    }

    /**
     * rfid,ecc接口使用，需要传入uid。
     */
    public static CodeInfo checkRfid(String codeStr, String uid) {
        CodeInfo code = parseCode(codeStr);

        if (checkCodeSign(code, uid)) {
            return code;
        }
        return null;
    }

    public static CodeInfo parseCode(String codeStr) {
        return CodeParserFactory.parseCode(codeStr);
    }

    public static boolean checkCodeSign(CodeInfo code, String uid) {
        // Rejects a missing code, a signature under 29 bytes, code text under 45 characters or a
        // null uid.
        if (code == null || code.getSign() == null || code.getSign().length < SIGN_LENGTH
                || code.getQrCode() == null || code.getQrCode().length() < CODE_LEN_MIN + SIGN_LENGTH
                || uid == null) {
            return false;
        }
        byte[] codeBytes = decodeText(code.getQrCode());
        byte[] temp = ArrayUtils.subarray(codeBytes, 0, codeBytes.length - SIGN_LENGTH);
        // An empty or odd-length uid adds nothing, so the check runs over the code bytes alone.
        // Unlike checkQrcode, no prefix or header is included.
        if (uid.length() != 0 && uid.length() % 2 == 0) {
            temp = ArrayUtils.addAll(temp, Hex.decodeHex(uid));
        }

        boolean success = jpse.checkSign(0, code.getCcksId(), code.getSign(), temp);

        if (!success) {
            success = jtse.checkSign(0, code.getCcksId(), code.getSign(), temp);
        }
        return success;
    }

    // 末尾SIGN_LENGTH字节为签名，补上LEFT_S前缀后用测试包验签
    public static boolean check2(byte[] codeBytes, CodeInfo code, String uid) {
        int signStart = codeBytes.length - SIGN_LENGTH;
        byte[] temp = ArrayUtils.subarray(codeBytes, 0, signStart);
        byte[] sign = ArrayUtils.addAll(LEFT_S, ArrayUtils.subarray(codeBytes, signStart, codeBytes.length));
        // Unlike checkCodeSign, any non-blank uid is appended, with no even-length test.
        if (StringUtils.isNotBlank(uid)) {
            temp = ArrayUtils.addAll(temp, Hex.decodeHex(uid));
        }
        log.info("source:{} \n sign:{}", Hex.encodeHexStr(temp), Hex.encodeHexStr(sign));
        return jtse.checkSign(0, code.getCcksId(), sign, temp);
    }

    // Code and uid text is URL-safe Base64 without padding (the form getRfidInfo gives the uid)
    public static byte[] decodeText(String text) {
        // Bad input makes Base64.decode throw IllegalArgumentException, which convertUid catches
        // so it can try its next form.
        return Base64.decode(text, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    public static byte[] concat(byte[]... parts) {
        // The first pass sums the lengths and the second reuses totalLen as the write offset. E.g.
        // parts of 3 and 5 bytes give 8 bytes, with the second copied at offset 3. A null part
        // throws NullPointerException.
        int totalLen = 0;
        for (byte[] part : parts) {
            totalLen += part.length;
        }
        byte[] out = new byte[totalLen];
        totalLen = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, out, totalLen, part.length);
            totalLen += part.length;
        }
        return out;
    }

    public static String[] getTimes() {
        // The order is now, ten minutes earlier, then ten minutes later. Each time gets its last
        // minute digit set to 0, so at 17:47 they end 1740, 1730 and 1750.
        Date nowDate = new Date();
        Date nextDate = DateUtils.addMinutes(nowDate, 10);
        Date lastDate = DateUtils.addMinutes(nowDate, -10);
        String[] dates = new String[3];
        dates[0] = DateFormatUtils.format(nowDate, "yyyyMMddHHmm");
        dates[1] = DateFormatUtils.format(lastDate, "yyyyMMddHHmm");
        dates[2] = DateFormatUtils.format(nextDate, "yyyyMMddHHmm");
        for (int i = 0; i < dates.length; i++) {
            String d =  dates[i];
            d = d.substring(0, d.length() - 1) + '0';
            dates[i] = d;
        }
        return dates;
    }

    public static byte[] loadSE(String pack) {
        ClassLoader loader = CheckUtil.class.getClassLoader();
        // A missing resource gives a null stream, so is.read throws NullPointerException, which is
        // rethrown below as IllegalStateException.
        try (InputStream is = loader.getResourceAsStream(pack)) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            int len;
            byte[] buffer = new byte[1024 * 4];
            while ((len = is.read(buffer)) > 0) {
                os.write(buffer, 0, len);
            }
            return os.toByteArray();
        } catch (Exception e) {
            log.debug("load se error, path:" + pack, e);
            throw new IllegalStateException("load se error, path:" + pack, e);
        }
    }
}
