package com.selratro.expos.ccks.cretificate.pos;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

/**
 * JNA binding of the certificate functions of the native soft-POS library (libsoftpos.so, not in
 * the repo). The command builders fill out and write its length through outLen.
 */
@Deprecated
public interface ICredentialsPosUtil extends Library {
    ICredentialsPosUtil INSTANCE = Native.loadLibrary("softpos", ICredentialsPosUtil.class);

    int softpos_start_log(String logPath, int level);

    int softpos_certification_init(String path, int len);

    int softpos_select_application(byte standard, byte[] aid, int len);

    int softpos_select_aid_cmd(byte[] out, Pointer outLen);

    int softpos_check_cert_authentication_cmd(byte[] data, int len, byte[] out, Pointer outLen);

    int softpos_get_cert_authentication_cmd(byte[] data, int unixTime, byte[] out, Pointer outLen);

    int softpos_container_close();

    String softpos_version();
}
