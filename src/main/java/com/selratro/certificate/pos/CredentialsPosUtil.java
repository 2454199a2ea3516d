package com.selratro.certificate.pos;

import com.sun.jna.ptr.IntByReference;
import com.selratro.ccks.ISoftkey;
import com.selratro.ccks.SE;
import org.apache.commons.codec.binary.Base64;
import com.selratro.ccks.exceptions.SecurityLibExecption;
import org.apache.commons.lang3.ArrayUtils;
import com.selratro.expos.ccks.cretificate.pos.exceptions.SoftCredentialsException;
import com.selratro.pos.entities.enums.StandardsEnum;

/**
 * Pos安全模块操作工具类
 */
public class CredentialsPosUtil {

    /**
     * Pos安全模块操作库
     */
    public static ICredentialsPosUtil posLibrary = ICredentialsPosUtil.INSTANCE;

    /**
     * Check CCKS specification's sign,normally, Return a plaintext
     *
     * @param aid     标识字符串
     * @param method  校验方法
     * @param srcData 待校验的数据
     * @param scrSign 校验签名
     * @return 校验结果
     */
    public byte[] checkCcksSign(String aid, int method, byte[] srcData, byte[] scrSign) throws SoftCredentialsException {
        // The native call writes into this 1024-byte buffer and reports the byte count through
        // count; the result is cut to that length. A nonzero status becomes an exception carrying
        // the code.
        byte[] signResult = new byte[1024];
        IntByReference count = new IntByReference();
        // aid.length() is a char count, which matches the byte count only for single-byte text.
        int status = posLibrary.softpos_ccks_signcheck_cmd(aid.length(), aid, method, srcData,
                srcData.length, scrSign, scrSign.length, signResult, count.getPointer());
        if (status != 0) {
            throw new SoftCredentialsException("failed to get check ccks sign command", status);
        }
        return ArrayUtils.subarray(signResult, 0, count.getValue());
    }

    /**
     * Check the standard credentials,normally, Return a plain text data
     *
     * @param srcData The credentials string
     * @return The plain text
     */
    public byte[] checkCredentialsSign(String srcData) throws SoftCredentialsException {
        // The input is Base64 text; only the decoded bytes reach the library.
        byte[] data = Base64.decodeBase64(srcData);
        byte[] signResult = new byte[1024];
        IntByReference count = new IntByReference();
        int status = posLibrary.softpos_check_cert_authentication_cmd(data, data.length, signResult, count.getPointer());
        if (status != 0) {
            throw new SoftCredentialsException("failed to get check credentials sign command", status);
        }
        return ArrayUtils.subarray(signResult, 0, count.getValue());
    }

    /**
     * Check the V3 credentials,normally, Return a plain text data
     *
     * @param secureElement 安全模块对象
     * @param srcData       The credentials string
     * @return The plain text
     */

    public byte[] checkV3CredentialsSign(SE secureElement, String srcData) throws SoftCredentialsException, SecurityLibExecption {
        // Uses the softkey library with the element's context, not posLibrary.
        byte[] signResult = new byte[1024];
        IntByReference count = new IntByReference();
        int status = ISoftkey.INSTANCE.softkey_qrcode_v3_decode(secureElement.getCtx(), srcData, signResult, count.getPointer());
        if (status != 0) {
            throw new SoftCredentialsException("failed to get check credentials sign command", status);
        }
        return ArrayUtils.subarray(signResult, 0, count.getValue());
    }

    /**
     * posLibrary is a static field, so this acts on the library that all instances share.
     */
    public void closePos() {
        posLibrary.softpos_container_close();
    }

    /**
     * Create a sign command
     *
     * @param method  校验方法
     * @param srcData 待签名的数据
     * @return 签名指令
     */
    public byte[] createCcksSign(int method, byte[] srcData) throws SoftCredentialsException {
        byte[] signResult = new byte[1024];
        IntByReference count = new IntByReference();
        int command = posLibrary.softpos_ccks_sign_cmd(method, srcData, srcData.length,
                signResult, count.getPointer());
        if (command != 0) {
            throw new SoftCredentialsException("failed to get create ccks sign command", command);
        }
        return ArrayUtils.subarray(signResult, 0, count.getValue());
    }

    /**
     * 电子证书签名
     *
     * @param secureElement 安全模块数据
     * @return 证书操作指令
     */
    public byte[] createCredentialsSign(byte[] secureElement) throws SoftCredentialsException {
        byte[] signResult = new byte[1024];
        IntByReference count = new IntByReference();
        // Seconds since the epoch, cast to int, passed to the library as stmp.
        int stmp = (int) (System.currentTimeMillis() / 1000);
        int command = posLibrary.softpos_get_cert_authentication_cmd(secureElement, stmp,
                signResult,
                count.getPointer());
        if (command != 0) {
            throw new SoftCredentialsException("failed to get create credentials sign command", command);
        }
        return ArrayUtils.subarray(signResult, 0, count.getValue());
    }

    /**
     * Get the selectAID Command to select AID.
     *
     * @return The command for selectAID
     */
    public byte[] getSelectAIDCommand() throws SoftCredentialsException {
        byte[] signResult = new byte[1024];
        IntByReference count = new IntByReference();
        int selectAIDResult = posLibrary.softpos_select_aid_cmd(signResult, count.getPointer());
        if (selectAIDResult != 0) {
            throw new SoftCredentialsException("failed to get AID command", selectAIDResult);
        }
        return ArrayUtils.subarray(signResult, 0, count.getValue());
    }

    /**
     * Initialize the softpos library.
     *
     * @param secureData The  module data to init the softpos module.
     * @return True for success, False for false.
     */
    public boolean initialize(String secureData) {
        // Passes the char count of secureData and returns true only on status 0; a null argument
        // throws NullPointerException.
        return posLibrary.softpos_certification_init(secureData, secureData.length()) == 0;
    }

    /**
     * 选择应用
     *
     * @param standard 签约码类型
     * @param aid      签约码
     * @return 是否成功
     */
    public boolean selectAID(StandardsEnum standard, String aid) {
        // A null standard falls back to CCKS.
        if (standard == null) {
            standard = StandardsEnum.CCKS;
        }
        // getBytes() uses the platform default charset.
        byte[] aidBytes = aid.getBytes();
        return posLibrary.softpos_select_application(standard.Value(), aidBytes, aidBytes.length) == 0;
    }

    /**
     * Get the version of the softpos library.
     *
     * @return version message
     */
    public String version() {
        return posLibrary.softpos_version();
    }
}
