/*
 * Runs certificate operations against a card application. Each public operation initialises the
 * card file system through CardSDKUtil, builds a POS helper for the company identification and
 * selects the application by AID. It then sends one sign or verify command and checks the two
 * trailing status bytes. Status bytes become "0xNN,0xNN" text and are compared with
 * CARD_BACK_SUCCESS_CODE. SoftCardException from the card layer is rethrown as
 * SoftCredentialsException, and the helper is closed in a finally block whenever it was created.
 */
package com.selratro.expos.ccks.cretificate;

import com.selratro.ccks.SE;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.ArrayUtils;
import com.selratro.expos.ccks.card.CardSDKUtil;
import com.selratro.card.exceptions.SoftCardException;
import com.selratro.expos.ccks.cretificate.entities.PersonalCertificate;
import com.selratro.expos.ccks.cretificate.pos.CPFactory;
import com.selratro.expos.ccks.cretificate.pos.CredentialsPosUtil;
import com.selratro.expos.ccks.cretificate.pos.enums.StandardsEnum;
import com.selratro.expos.ccks.cretificate.pos.exceptions.SoftCredentialsException;

/**
 * 证书操作实现类
 */
@Deprecated
public class CredentialsOperator implements ICredentialsOperator {
    /**
     * Text form of status word 90 00; toStatusWord output is compared against it with equals, so
     * the format must match exactly.
     */
    public static final String CARD_BACK_SUCCESS_CODE = "0x90,0x00";

    /**
     * Reads only the first two bytes, so the array must hold at least two. The format yields two
     * uppercase hex digits per byte, e.g. 90 00 gives "0x90,0x00" and 6A 82 gives "0x6A,0x82",
     * because Java formats a negative byte as its unsigned value.
     */
    public final String toStatusWord(byte[] statusBytes) {
        String statusString = "";
        if (0x90 == statusBytes[0] && 0 == statusBytes[1])
            statusString = CARD_BACK_SUCCESS_CODE;
        else
            statusString = String.format("0x%02X,0x%02X", statusBytes[0], statusBytes[1]);
        return statusString;
    }

    /**
     * 取卡片返回数据末尾两字节状态字，无返回时为 0xFF,0xFF
     */
    public final byte[] getStatusBytes(byte[] cardBack) {
        // Null or one-byte responses map to FF FF, which formats as "0xFF,0xFF" and never matches
        // the success text.
        if (cardBack == null || cardBack.length < 2) {
            System.out.println("card return nothing!");
            return new byte[]{(byte) 0xff, (byte) 0xff};
        }
        return new byte[]{cardBack[cardBack.length - 2], cardBack[cardBack.length - 1]};
    }

    public final PersonalCertificate parseCertificate(byte[] cardBack) throws SoftCredentialsException {
        return PersonalCertificate.parse(cardBack);
    }

    /**
     * 校验证书签名，能解析出证书信息即为通过
     *
     * @param standards            调用标准
     * @param companyIdentification 调用公司标识
     * @throws SoftCredentialsException
     */
    @Override
    public boolean checkCertificateSign(StandardsEnum standards, String appAid, String signData, SE se, SE backseNamese, String appId, String appKey, String defaultDeviceId, String companyIdentification) throws SoftCredentialsException {
        // True whenever getCertificateInfo returns an object, including the status-only object
        // PersonalCertificate.parse builds for a bare two-byte response.
        PersonalCertificate certificateInfo = getCertificateInfo(standards, appAid, signData, se, backseNamese, appId, appKey, defaultDeviceId, companyIdentification);
        return certificateInfo != null;
    }

    /**
     * 获取证书签名
     *
     * @param standards            调用标准
     * @param companyIdentification 调用公司标识
     * @return Base64 URL 安全编码的签名数据
     * @throws SoftCredentialsException
     */
    @Override
    public String getCertificateSign(StandardsEnum standards, String appAid, byte[] signData, SE secureElement, SE backseNamese, String appId, String appKey, String deviceId, String companyIdentification) throws SoftCredentialsException {
        // Declared outside try so the finally block can close it; stays null if initialisation or
        // the factory throws first.
        CredentialsPosUtil cp = null;
        try {
            // Runs before the helper is created and before any command is sent to the card.
            CardSDKUtil.initFileSystem(secureElement, backseNamese, appId, appKey, deviceId, companyIdentification);
            cp = CPFactory.createCP(companyIdentification);

            selectApplication(standards, cp, appAid);

            String checkCardBackCode;
            byte[] data = cp.createCredentialsSign(signData);
            byte[] cardBack = CardSDKUtil.cardCommand(data);
            checkCardBackCode = toStatusWord(getStatusBytes(cardBack));

            // Any status other than 90 00 aborts, with the status text in the message.
            if (!CARD_BACK_SUCCESS_CODE.equals(checkCardBackCode)) {
                throw new SoftCredentialsException("Select AID Failed with Card Back" + checkCardBackCode);
            }
            // Drops the two status bytes; the rest is encoded as URL-safe Base64, which uses - and
            // _ and adds no padding.
            byte[] original = ArrayUtils.subarray(cardBack, 0, cardBack.length - 2);

            return Base64.encodeBase64URLSafeString(original);
        } catch (SoftCardException e) {
            e.printStackTrace();
            throw new SoftCredentialsException(e.getMessage());
        } finally {
            if (cp != null) cp.closePos();
        }
    }

    /**
     * Shared by both operations. selectAID receives the standard and AID first;
     * getSelectAIDCommand, which takes no arguments, is then asked for the bytes to send. Throws
     * on any status other than 90 00.
     */
    public final void selectApplication(StandardsEnum standards, CredentialsPosUtil cp, String appAid) throws SoftCredentialsException, SoftCardException {
        cp.selectAID(standards, appAid);
        String checkCardBackCode;
        byte[] data = cp.getSelectAIDCommand();
        byte[] cardBack = CardSDKUtil.cardCommand(data);
        checkCardBackCode = toStatusWord(getStatusBytes(cardBack));

        if (!CARD_BACK_SUCCESS_CODE.equals(checkCardBackCode)) {
            throw new SoftCredentialsException("Select AID Failed with Card Back: " + checkCardBackCode);
        }
    }

    /**
     * 获取证书信息
     *
     * @param standards            调用标准
     * @param companyIdentification 调用公司标识
     * @return 证书信息，卡片返回失败时为 null
     * @throws SoftCredentialsException
     */
    @Override
    public PersonalCertificate getCertificateInfo(StandardsEnum standards, String appAid, String signData, SE secureElement, SE backseNamese, String appId, String appKey, String deviceId, String companyIdentification) throws SoftCredentialsException {
        CredentialsPosUtil cp = null;
        try {
            CardSDKUtil.initFileSystem(secureElement, backseNamese, appId, appKey, deviceId, companyIdentification);
            cp = CPFactory.createCP(companyIdentification);

            selectApplication(standards, cp, appAid);

            String checkCardBackCode;
            // Builds the verify command from string signData, unlike getCertificateSign, which
            // takes raw bytes.
            byte[] data = cp.checkCredentialsSign(signData);
            byte[] cardBack = CardSDKUtil.cardCommand(data);
            checkCardBackCode = toStatusWord(getStatusBytes(cardBack));

            // The full response, status bytes included, goes to the parser, which expects the
            // status bytes after the certificate fields.
            if (CARD_BACK_SUCCESS_CODE.equals(checkCardBackCode)) {
                return parseCertificate(cardBack);
            }
        } catch (SoftCardException e) {
            e.printStackTrace();
            throw new SoftCredentialsException(e.getMessage());
        } finally {
            if (cp != null) cp.closePos();
        }
        // Reached only when the card answered with a status other than 90 00 and nothing was
        // thrown.
        return null;
    }
}
