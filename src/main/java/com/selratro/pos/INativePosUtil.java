/*
 * Binds native soft-POS calls to Java through JNA. A session opens the container with one of the
 * open, initdata or initse calls, then selects an application by standard and AID. After that it
 * calls step functions, each taking the card's last reply in cardBack and writing the next output
 * into out. The ccks MAC and TAC builders instead take a message string and report their output
 * length through outLen.
 */
package com.selratro.pos;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

/**
 * JNA binding of the native soft-POS library (libsoftpos.so, not in the repo). Functions return 0
 * on success; the step functions also continue on 31. A step function reads the current step
 * through step, writes the next one back, and fills out (1024 bytes) with the NativeOutData layout.
 */
public interface INativePosUtil extends Library {
    /**
     * JNA resolves the name softpos to the platform library file, and loading fails with
     * UnsatisfiedLinkError if it cannot be found.
     */
    INativePosUtil INSTANCE = Native.loadLibrary("softpos", INativePosUtil.class);

    /**
     * Each string goes with its length as a separate int, so callers must pass both consistently.
     */
    int softpos_container_open(Pointer ctx, byte standard, byte[] params, int paramsLen, String logPath, int logPathLen,
                               String domain, int domainLen, String idPackPath, int idPackPathLen);

    int softpos_container_initdata(byte[] params, int paramsLen, String idPackPath, int idPackPathLen);

    int softpos_container_initse(Pointer ctx, byte standard, String logPath, int logPathLen,
                                 String domain, int domainLen, String idPackPath, int idPackPathLen);

    /**
     * JNA binds by method name, so both initse overloads call the same native symbol and differ
     * only in the arguments pushed.
     */
    int softpos_container_initse(Pointer seCtx, Pointer appCtx, byte standard, String logPath, int logPathLen,
                                 String domain, int domainLen, String idPackPath, int idPackPathLen);

    int softpos_container_close();

    String softpos_version();

    int softpos_select_application(byte standard, byte[] aid, int aidLen);

    /**
     * step is read and written in native memory, so the caller keeps one Pointer across repeated
     * calls of the same operation.
     */
    int softpos_get_balance(byte standard, Pointer step, byte[] cardBack, int len, byte[] out);

    int softpos_query_0X15(byte standard, Pointer step, byte[] cardBack, int len, byte[] out);

    int softpos_query_0X16(byte standard, Pointer step, byte[] cardBack, int len, byte[] out);

    int softpos_query_0X19(byte standard, Pointer step, byte[] cardBack, int len, byte[] out);

    int softpos_purchase_operator(byte standard, Pointer step, byte[] cardBack, int len, byte[] out);

    int softpos_load_operator(byte standard, Pointer step, byte[] cardBack, int len, byte[] out);

    int softpos_check_card(byte standard, Pointer step, byte[] cardBack, int len, byte[] out);

    int softpos_check_card_ex(byte standard, Pointer step, byte[] cardBack, int len, byte[] out);

    int softpos_check_aid_exist(byte standard, Pointer step, byte[] cardBack, int len, byte[] out);

    /**
     * JNA passes msg as a NUL-terminated native string, and len is sent alongside it.
     */
    int softpos_ccks_purchase_mac1(String msg, int len, byte[] out, Pointer outLen);

    int softpos_ccks_purchase_mac2(String msg, int len, byte[] out, Pointer outLen);

    int softpos_ccks_load_mac(String msg, int len, byte[] out, Pointer outLen);

    int softpos_ccks_check_tac(String tac, int len, byte[] out, Pointer outLen);
}
