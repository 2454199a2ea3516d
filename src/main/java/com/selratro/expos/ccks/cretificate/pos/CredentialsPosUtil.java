/*
 * Wraps the native softpos library to build, and to check, certificate authentication commands.
 * All calls go through the shared static posLibrary. Each command method hands the library a
 * 1024-byte output buffer and an int cell for the written length, and returns only the written
 * prefix. A nonzero result becomes a SoftCredentialsException carrying the native code. CPFactory
 * calls initialize before returning an instance. closePos closes the native container.
 */
package com.selratro.expos.ccks.cretificate.pos;

import com.sun.jna.ptr.IntByReference;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.ArrayUtils;
import com.selratro.expos.ccks.cretificate.pos.enums.StandardsEnum;
import com.selratro.expos.ccks.cretificate.pos.exceptions.SoftCredentialsException;

/**
 * @ClassName: CredentialsPosUtil
 * @Description: 验证证书的工具类，
 */
@Deprecated
public class CredentialsPosUtil {

    /**
     * Static, so every instance shares it; reassigning it redirects the native calls of all
     * instances.
     */
    public static ICredentialsPosUtil posLibrary = ICredentialsPosUtil.INSTANCE;

    /**
     * 检查证书的有效性
     * @param data -- 通讯报文
     * @return 验证证书的指令
     * @throws SoftCredentialsException
     */
    public byte[] checkCredentialsSign(String data) throws SoftCredentialsException {
        // The message arrives as Base64 text; the decoded bytes and their count are what the
        // native check receives.
        byte[] decode = Base64.decodeBase64(data);
        byte[] decodeData = new byte[1024];

        // The pointer to this int cell is passed so the native call can write the output length
        // into it.
        IntByReference intByReference = new IntByReference();
        //获取检查证书签名的指令
        int errorInt = posLibrary.softpos_check_cert_authentication_cmd(decode, decode.length, decodeData, intByReference.getPointer());
        if (errorInt != 0){
            throw new SoftCredentialsException("failed to get check credentials sign command",errorInt);
        }

        // Trims to the reported length, e.g. 37 written bytes give a 37-byte array.
        return ArrayUtils.subarray(decodeData,0,intByReference.getValue());
    }

    /**
     * 关闭容器
     */
    public void closePos() {
        posLibrary.softpos_container_close();
    }

    /**
     * 生成验证证书的指令
     * @param data -- 通讯报文
     * @return 验证证书的指令
     * @throws SoftCredentialsException
     */
    public byte[] createCredentialsSign(byte[] data) throws SoftCredentialsException {
        byte[] decodeData = new byte[1024];
        IntByReference intByReference = new IntByReference();

        // Seconds since the epoch, narrowed to int for the native timestamp argument.
        int time = (int) (System.currentTimeMillis() / 1000);

        //获取生成证书签名的指令
        int errorInt = posLibrary.softpos_get_cert_authentication_cmd(data, time, decodeData, intByReference.getPointer());
        if (errorInt != 0){
            throw new SoftCredentialsException("failed to get create credentials sign command",errorInt);
        }
        return ArrayUtils.subarray(decodeData,0,intByReference.getValue());
    }

    /**
     * 获取选AID的指令
     * @return 选AID的指令
     * @throws SoftCredentialsException
     */
    public byte[] getSelectAIDCommand() throws SoftCredentialsException {
        // Same buffer and length pattern as the other command methods, but no input is sent.
        byte[] decodeData = new byte[1024];
        IntByReference intByReference = new IntByReference();

        //获取证书的AID 指令
        int errorInt = posLibrary.softpos_select_aid_cmd(decodeData, intByReference.getPointer());
        if (errorInt != 0){
            throw new SoftCredentialsException("failed to get AID command",errorInt);
        }
        return ArrayUtils.subarray(decodeData,0,intByReference.getValue());
    }

    /**
     * 初始化证书
     * @param path -- 证书所在文件夹路径
     * @return ture：初始化成功，false：初始化失败
     */
    public boolean initialize(String path) {
        //初始化证书操作
        int errorInt = posLibrary.softpos_certification_init(path, path.getBytes().length);

        // Zero from the native init means success. Any other code maps to false, so its cause is
        // lost. The init was given the path and its length in bytes in the default charset, which
        // can exceed path.length() for non-ASCII paths.
        return errorInt == 0;
    }

    /**
     * 选择指令确认接口
     * @param standardsEnum -- 标准类型，为空时使用CCKS
     * @param aid -- 待确认的AID
     * @return true：选择成功，false：选择失败
     */
    public boolean selectAID(StandardsEnum standardsEnum, String aid){
        // A null standard falls back to CCKS, byte 0x02.
        standardsEnum = (standardsEnum == null ? StandardsEnum.CCKS : standardsEnum);
        // The AID goes to the native side as default-charset bytes, together with that byte count.
        byte[] aidBytes = aid.getBytes();
        //选择指令确认接口
        int errorInt = posLibrary.softpos_select_application(standardsEnum.Value(), aidBytes, aidBytes.length);
        // Zero means the native side accepted the selection.
        return errorInt == 0;
    }

    /**
     * 返回版本号接口
     * @return 版本号
     */
    public String version() {
        // Returns the native library's version string without any change.
        String version;
        //返回版本号接口
        version = posLibrary.softpos_version();

        return version;
    }


}
