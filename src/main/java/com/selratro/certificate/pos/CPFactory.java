package com.selratro.certificate.pos;

/**
 * 安全设备操作工厂类
 */
public class CPFactory {

    /**
     * 创建Pos密文操作对象
     *
     * @param certData Pos安全模块的数据
     * @return Pos密文处理模块对象
     */
    public static CredentialsPosUtil createCP(String certData) {
        // Returns null when library initialisation fails, so callers must check before use.
        CredentialsPosUtil posUtil = new CredentialsPosUtil();
        return posUtil.initialize(certData) ? posUtil : null;
    }
}
