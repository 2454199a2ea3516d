/*
 * Maps the native soft-POS certificate calls through JNA. Certificate data is loaded with an init
 * call and an application is chosen by standard and AID. The command builders then write into a
 * caller's out buffer with an outLen pointer, and the container is closed at the end.
 */
package com.selratro.certificate.pos;

import com.sun.jna.Library;
import com.sun.jna.Pointer;
import com.selratro.ccks.NativeLoader;

/**
 * JNA binding of the soft-POS credentials library (libsoftpos).
 */
public interface ICredentialsPosUtil extends Library {

    /**
     * The library is loaded through NativeLoader when the interface is first initialised, and
     * every call goes through this one INSTANCE.
     */
    ICredentialsPosUtil INSTANCE = NativeLoader.load("softpos", ICredentialsPosUtil.class);

    int softpos_certification_init(String certData, int len);

    int softpos_select_application(byte standard, byte[] aid, int aidLen);

    int softpos_select_aid_cmd(byte[] out, Pointer outLen);

    int softpos_get_cert_authentication_cmd(byte[] se, int timestamp, byte[] out, Pointer outLen);

    int softpos_check_cert_authentication_cmd(byte[] data, int len, byte[] out, Pointer outLen);

    int softpos_ccks_sign_cmd(int method, byte[] data, int len, byte[] out, Pointer outLen);

    int softpos_ccks_signcheck_cmd(int aidLen, String aid, int method, byte[] data, int len, byte[] sign, int signLen,
            byte[] out, Pointer outLen);

    void softpos_container_close();

    String softpos_version();
}
