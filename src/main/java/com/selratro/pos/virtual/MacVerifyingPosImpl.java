/*
 * Wraps the native soft-POS library for MAC work. An open overload first initialises the native
 * container against a security-element context and the selected standard. The CCKS calls then
 * compute a purchase MAC1, check MAC2 or a TAC, or compute a recharge MAC, and close releases the
 * container. Each of those calls writes into a 1024-byte buffer whose used length comes back
 * through a pointer; that slice is decoded as a default-charset string, returned as is for MAC1
 * and parsed from JSON into a CardCheckResult otherwise.
 */
package com.selratro.pos.virtual;

import com.alibaba.fastjson.JSON;
import com.sun.jna.ptr.IntByReference;
import com.selratro.ccks.exceptions.SecurityLibExecption;
import org.apache.commons.lang3.ArrayUtils;
import com.selratro.pos.INativePosUtil;
import com.selratro.pos.MacVerifyingPos;
import com.selratro.pos.entities.CardCheckInfo;
import com.selratro.pos.entities.CardCheckResult;
import com.selratro.pos.entities.enums.PosTerminalContains;
import com.selratro.pos.entities.enums.StandardsEnum;
import com.selratro.pos.exceptions.SoftPosException;
import com.selratro.pos.exceptions.SoftposRuntimeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MacVerifyingPosImpl implements MacVerifyingPos {

    /**
     * Static and shared by every instance; softpos_container_close takes no handle, so close() on
     * any instance acts on the library itself.
     */
    public static INativePosUtil INSTANCE = INativePosUtil.INSTANCE;

    public Logger logger = LoggerFactory.getLogger(MacVerifyingPosImpl.class);

    /**
     * Only the open overloads pass this, as Value(), to the native library; the MAC and TAC calls
     * do not use it.
     */
    public StandardsEnum standard;

    public MacVerifyingPosImpl(StandardsEnum standard) {
        this.standard = standard;
    }

    @Override
    public void setStandard(StandardsEnum standard) {
        this.standard = standard;
    }


    @Override
    public void open(com.selratro.ccks.SE appDomain, String IDpackPath, String logPath)
    throws SoftPosException {
        logger.debug("IDPackPath:{},logPath:{}", IDpackPath, logPath);
        String domainName = appDomain.getCurrentDomainName();
        int res = 0;
        try {
            // Every length passed here is the string's byte count in the platform default charset.
            res = INSTANCE.softpos_container_initse(appDomain.getCtx(),
            standard.Value(),
            logPath,
            logPath.getBytes().length,
            domainName,
            domainName.getBytes().length,
            IDpackPath,
            IDpackPath.getBytes().length);
        } catch (SecurityLibExecption e) {
            // The library exception's message is carried over, but it is not attached as the
            // cause.
            throw new SoftPosException(e.getMessage());
        }
        // Any nonzero native result counts as failure and is kept as the exception's code.
        if (res != 0) {
            throw new SoftPosException("open pos failed", res);
        }
    }

    /**
     * Differs from the two-argument overload only in passing the contexts of se and appDomain
     * separately, while the domain name still comes from appDomain.
     */
    @Override
    public void open(com.selratro.ccks.SE se, com.selratro.ccks.SE appDomain, String idPackPath,
    String logPath) throws SoftPosException {
        logger.debug("IDPackPath:{},logPath:{}", idPackPath, logPath);
        String domainName = appDomain.getCurrentDomainName();
        int res = 0;
        try {
            res = INSTANCE.softpos_container_initse(se.getCtx(),
            appDomain.getCtx(),
            standard.Value(),
            logPath,
            logPath.getBytes().length,
            domainName,
            domainName.getBytes().length,
            idPackPath,
            idPackPath.getBytes().length);
        } catch (SecurityLibExecption e) {
            throw new SoftPosException(e.getMessage());
        }
        if (res != 0) {
            throw new SoftPosException("open pos failed", res);
        }
    }

    /**
     * Unlike the initse overloads, this calls softpos_container_open and also sends the terminal
     * context serialised by prepareByteData, together with its byte length.
     */
    @Override
    public void open(com.selratro.ccks.SE appDomain, PosTerminalContains posContext,
                     String IDpackPath, String logPath)
    throws SoftPosException {
        logger.debug("IDPackPath:{};logPath:{}", IDpackPath, logPath);
        byte[] b = posContext.prepareByteData();
        String domainName = appDomain.getCurrentDomainName();
        logger.debug("se current domain:{}", domainName);
        int res = 0;
        try {
            res = INSTANCE.softpos_container_open(appDomain.getCtx(),
            standard.Value(),
            b,
            b.length,
            logPath,
            logPath.getBytes().length,
            domainName,
            domainName.getBytes().length,
            IDpackPath,
            IDpackPath.getBytes().length);
        } catch (SecurityLibExecption e) {
            throw new SoftPosException(e.getMessage());
        }
        if (res != 0) {
            throw new SoftPosException("open pos failed", res);
        }
        logger.debug("Mac Verification open success!");
    }

    @Override
    public String calculateCCKSCardPurchaseMac1(CardCheckInfo purchaseMacInfo)
    throws SoftPosException {
        logger.debug("purchaseMacInfo:{}", JSON.toJSONString(purchaseMacInfo));
        String msg = purchaseMacInfo.decodeCmd();
        // The native side gets a 1024-byte output buffer and a pointer to an int preset to 1024,
        // which it overwrites with the number of bytes it wrote.
        byte[] res = new byte[1024];
        IntByReference resLen = new IntByReference(1024);
        int code = INSTANCE.softpos_ccks_purchase_mac1(msg, msg.length(), res, resLen.getPointer());
        if (code != 0) {
            throw new SoftPosException("ccks create mac failed", code);
        }
        // ArrayUtils.subarray clamps the end index to the array length, so a reported length above
        // 1024 still yields at most 1024 bytes; the bytes are decoded with the platform default
        // charset.
        byte[] macBytes = ArrayUtils.subarray(res, 0, resLen.getValue());
        return new String(macBytes);
    }

    @Override
    public CardCheckResult checkCCKSCardPurchaseMac2(CardCheckInfo purchaseMacInfo)
    throws SoftPosException {
        logger.debug("purchaseMacInfo:{}", JSON.toJSONString(purchaseMacInfo));
        CardCheckResult cardCheckResult = new CardCheckResult();
        String msg = purchaseMacInfo.decodeCmd();
        byte[] res = new byte[1024];
        IntByReference resLen = new IntByReference(1024);
        int code = INSTANCE.softpos_ccks_purchase_mac2(msg, msg.length(), res, resLen.getPointer());
        String hexString = Integer.toHexString(code);
        cardCheckResult.setErrorCode(hexString);
        if (code != 0) {
            throw new SoftPosException("ccks create Purchase mac2 failed", code);
        }
        byte[] macBytes = ArrayUtils.subarray(res, 0, resLen.getValue());
        // The native output is JSON text, mapped field by field onto CardCheckResult.
        CardCheckResult checkResult =
        JSON.parseObject(new String(macBytes), CardCheckResult.class);
        return checkResult;
    }

    @Override
    public CardCheckResult ccksCardRechargeMac(CardCheckInfo purchaseMacInfo) {
        logger.debug("rechargeMacInfo:{}", JSON.toJSONString(purchaseMacInfo));
        CardCheckResult cardCheckResult = new CardCheckResult();
        String msg = purchaseMacInfo.decodeCmd();
        byte[] res = new byte[1024];
        IntByReference resLen = new IntByReference(1024);
        int code = INSTANCE.softpos_ccks_load_mac(msg, msg.length(), res, resLen.getPointer());
        String hexString = Integer.toHexString(code);
        cardCheckResult.setErrorCode(hexString);
        // A failure is logged with a SoftPosException that holds the code, then rethrown unchecked
        // because this method declares no checked exception; after that the code survives only in
        // the message text.
        if (code != 0) {
            logger.error("ccks create Recharge mac failed",
            new SoftPosException("ccks create Recharge mac failed", code));
            throw new SoftposRuntimeException("Native bad Result Code:" + code);
        }
        byte[] macBytes = ArrayUtils.subarray(res, 0, resLen.getValue());
        CardCheckResult checkResult =
        JSON.parseObject(new String(macBytes), CardCheckResult.class);
        return checkResult;
    }

    /**
     * Sends the TAC string with its char count and parses the JSON reply in the same way as the
     * MAC2 check.
     */
    @Override
    public CardCheckResult checkCCKSCardPurchaseTac(String tac)
    throws SoftPosException {
        logger.debug("tac:{}", tac);
        byte[] res = new byte[1024];
        IntByReference resLen = new IntByReference(1024);
        int code =
        INSTANCE.softpos_ccks_check_tac(tac, tac.length(), res, resLen.getPointer());
        if (code != 0) {
            throw new SoftPosException("ccks create Purchase mac2 failed", code);
        }
        byte[] tacBytes = ArrayUtils.subarray(res, 0, resLen.getValue());
        CardCheckResult checkResult =
        JSON.parseObject(new String(tacBytes), CardCheckResult.class);
        return checkResult;
    }

    @Override
    public void close() {
        INSTANCE.softpos_container_close();
        logger.debug("Mac Verification close complete!");
    }

    /**
     * Card checking here reuses the recharge MAC path, so a nonzero native code surfaces as
     * SoftposRuntimeException.
     */
    @Override
    public CardCheckResult checkCard(CardCheckInfo rechargeMacInfo) {
        return ccksCardRechargeMac(rechargeMacInfo);
    }
}
