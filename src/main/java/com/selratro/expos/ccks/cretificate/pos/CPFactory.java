/*
 * Builds a ready-to-use CredentialsPosUtil. It first starts native logging into softpos.log under
 * the given folder, then loads the certificates from that folder, and returns null if loading
 * fails.
 */
package com.selratro.expos.ccks.cretificate.pos;

/**
 * @ClassName: CPFactory
 */
@Deprecated
public class CPFactory {
    /**
     * 生成credentialsPosUtil
     * @param path 证书文件存放路径
     * @return CredentialsPosUtil对象，初始化失败时返回null
     */
    public static CredentialsPosUtil createCP(String path) {
        //开启日志
        ICredentialsPosUtil.INSTANCE.softpos_start_log(path+"softpos.log", 4);
        CredentialsPosUtil cp = new CredentialsPosUtil();

        //初始化，加载证书
        boolean init = cp.initialize(path);
        // The native error code is dropped here, so callers only get null and must check for it.
        if (!init){
            return null;
        }
        return cp;
    }
}
