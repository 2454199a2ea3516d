/*
 * Declares libccks functions for JNA, which maps each method to the native symbol of the same
 * name, so names and argument order must match the library. Because INSTANCE comes from
 * NativeLoader, the library loads on the first call. A context made by se_init_operator or
 * se_init_operator_ctx is the first argument of most calls and is released by se_free_operator.
 * Results are written into caller-sized byte arrays, with their lengths written through a Pointer.
 * Every function except se_free_operator returns an int status.
 */
package com.selratro.ccks;

import com.sun.jna.Library;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

/**
 * JNA binding of the older multi-domain ccks library (libccks) behind {@link CCKSUtil}.
 */
public interface ICCKSUtil extends Library {

    ICCKSUtil INSTANCE = NativeLoader.load("ccks", ICCKSUtil.class);

    /**
     * Writes the new context into ctx. The caller reads it with ctx.getValue() and later passes
     * that Pointer to se_free_operator.
     */
    int se_init_operator(PointerByReference ctx, String sePath, String msePath, String logPath);

    /**
     * Same as se_init_operator, except the second element comes as an existing context rather than
     * a path.
     */
    int se_init_operator_ctx(PointerByReference ctx, String sePath, Pointer mseCtx, String logPath);

    void se_free_operator(Pointer ctx);

    /**
     * Reads a pack file by path, with no context, and writes its domain count through count.
     * se_get_dmname_by_file then fetches each name by position.
     */
    int se_get_dmname_count_by_file(String packPath, Pointer count);

    int se_get_dmname_by_file(int position, byte[] out, Pointer outLen, String packPath);

    int se_rmv_ext_id(Pointer ctx, String domain);

    int ccks_get_domain_number_by_se(Pointer ctx, Pointer count);

    int ccks_get_domain_by_se(Pointer ctx, int position, byte[] out, Pointer outLen);

    int ccks_get_id_number(Pointer ctx, String domain, Pointer count);

    int ccks_get_id(Pointer ctx, String domain, int index, byte[] out, Pointer outLen);

    /**
     * The id goes in with its length, and the subdomain ids come back in out, with their number
     * written through count.
     */
    int ccks_get_subdmids(Pointer ctx, String domain, int domainLen, String id, int idLen, byte[] out, Pointer count);

    int ccks_import_key(Pointer ctx, String domain, byte[] key, int keyLen, byte[] id, int idLen);

    int ccks_import_keys(Pointer ctx, String domain, String keyPath);

    int ccks_import_keys_encipher(Pointer ctx, String domain, int domainLen, byte[] keys, int keysLen);

    int ccks_get_id_encipher(Pointer ctx, byte[] keys, int keysLen, int index, byte[] out, Pointer outLen);

    int ccks_encipher(Pointer ctx, String domain, int cpkType, int cipher, byte[] id, int idLen, int subdm,
            byte[] in, int inLen, byte[] out, Pointer outLen);

    int ccks_decipher(Pointer ctx, String domain, int cpkType, int cipher, byte[] id, int idLen, int subdm,
            byte[] in, int inLen, byte[] out, Pointer outLen);

    int ccks_sign(Pointer ctx, String domain, byte[] id, int idLen, int subdm, byte[] data, int dataLen, byte[] out,
            Pointer outLen);

    int ccks_sign_check(Pointer ctx, String domain, byte[] id, int idLen, int subdm, byte[] data, int dataLen,
            byte[] sign, int signLen);

    int ccks_trade_sign(Pointer ctx, String domain, int domainLen, byte[] id, int idLen, byte[] data, int subdm,
            int tradeType, byte[] w, byte[] traceNo, byte[] out, Pointer outLen);

    /**
     * Unlike ccks_trade_sign, this takes the domain as bytes, and the id has no length argument.
     */
    int ccks_trade_sign_check(Pointer ctx, byte[] domain, int domainLen, byte[] id, int subdm, int tradeType,
            byte[] data, byte[] sign, int signLen);

    int ccks_get_challenge_code(Pointer ctx, String domain, byte[] out, Pointer outLen);

    int ccks_get_hardware_number(Pointer ctx, String domain, byte[] out, Pointer outLen);

    int ccks_init_encipher(Pointer ctx, String domain, byte[] challenge, int challengeLen, byte[] data, int dataLen,
            byte[] out, Pointer outLen);

    int ccks_init_decipher(Pointer ctx, String domain, byte[] data, int dataLen, byte[] out, Pointer outLen);

    /**
     * The key is passed as native memory with its length. The encoded result goes into out, with
     * its length written through outLen.
     */
    int csc_qrcode_encode(Pointer ctx, Pointer key, int keyLen, String header, byte[] data, int dataLen, byte[] out,
            Pointer outLen);

    int csc_qrcode_decode(Pointer ctx, Pointer key, int keyLen, String code, byte[] out, Pointer outLen);

    int set_log_level(int level);

    int softkey_version();
}
