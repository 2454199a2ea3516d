/*
 * Declares libsoftkey functions for JNA; through NativeLoader the library loads on the first call.
 * A context from softkey_create_context, which may take a parent context, is the first argument of
 * most calls until softkey_destroy_context releases it. softkey_exchage creates a separate
 * exchange context for the _ex cipher calls, and softkey_exchage_release frees it. Functions that
 * return String hand back text that JNA converts from the native char pointer.
 */
package com.selratro.ccks;

import com.sun.jna.Library;
import com.sun.jna.Pointer;

/**
 * JNA binding of the native softkey library (libsoftkey). Lengths written back go through a
 * Pointer from IntByReference.getPointer().
 */
public interface ISoftkey extends Library {

    ISoftkey INSTANCE = NativeLoader.load("softkey", ISoftkey.class);

    Pointer softkey_create_context(byte[] keyData, int keyLen, Pointer parent, String key);

    void softkey_destroy_context(Pointer ctx);

    String softkey_get_domain(Pointer ctx);

    String softkey_get_first_id(Pointer ctx);

    /**
     * The count is written through count; the return value is only the status.
     */
    int softkey_get_id_count(Pointer ctx, Pointer count);

    /**
     * Fetches one id by index into id, with its length written through idLen. Use
     * softkey_get_id_count for the range.
     */
    int softkey_get_id(Pointer ctx, int index, byte[] id, Pointer idLen);

    int softkey_clear_key(Pointer ctx);

    int softkey_import_keys(Pointer ctx, byte[] data, int len);

    int softkey_import_enckeys(Pointer ctx, Pointer keyCtx, byte[] data, int len);

    int softkey_sign(Pointer ctx, byte[] id, int idLen, int idIndex, byte[] data, int dataLen, int keyType,
            int hashType, int signType, byte[] out, Pointer outLen);

    int softkey_sign_check(Pointer ctx, byte[] data, int dataLen, int idIndex, byte[] id, int idLen, int hashType,
            int sourceType, byte[] sign, int signLen);

    int softkey_encipher(Pointer ctx, int cid, int dataType, int flag, int cipher, byte[] id, int idLen, int idIndex,
            byte[] key, int keyLen, byte[] in, int inLen, byte[] out, Pointer outLen);

    int softkey_decipher(Pointer ctx, int cid, int dataType, int flag, int cipher, byte[] id, int idLen, int idIndex,
            byte[] key, int keyLen, byte[] in, int inLen, byte[] out, Pointer outLen);

    int softkey_encipher_ex(Pointer exCtx, int flag, int cipher, byte[] key, int keyLen, byte[] in, int inLen,
            byte[] out, Pointer outLen);

    int softkey_decipher_ex(Pointer exCtx, int flag, int cipher, byte[] key, int keyLen, byte[] in, int inLen,
            byte[] out, Pointer outLen);

    /**
     * Returns an exchange context Pointer rather than a status, and writes the signature length
     * through signLen.
     */
    Pointer softkey_exchage(Pointer ctx, int idIndex, int dataType, byte[] exptData, int exptLen, int signSubId,
            byte[] sign, Pointer signLen);

    void softkey_exchage_release(Pointer exCtx);

    /**
     * Makes count enc-keys in one call. The id lengths in idLens tell how to split ids, and subIds
     * gives one subdomain per id. All keys land in keys, with the total length written through
     * keyLen.
     */
    int softkey_enkey_multi(Pointer ctx, int declen, int dataType, int count, byte[] ids, int[] idLens,
            int[] subIds, byte[] keys, Pointer keyLen);

    int softkey_init_encipher(Pointer ctx, byte[] pubKey, int pubKeyLen, byte[] data, int dataLen, byte[] out,
            Pointer outLen);

    int softkey_init_decipher(Pointer ctx, byte[] enc, int encLen, byte[] data, int dataLen, byte[] out,
            Pointer outLen);

    int softkey_get_challenge_code(Pointer ctx, byte[] out, Pointer outLen);

    /**
     * Returns the device id as text and writes its length through snLen.
     */
    String softkey_get_deviceid(Pointer ctx, Pointer snLen);

    /**
     * Subdomain ids come back as ints in out, with their number written through count.
     */
    int softkey_get_subdmids(Pointer ctx, String id, int idLen, int[] out, Pointer count);

    int softkey_qrcode_encode(Pointer ctx, Pointer key, int keyLen, String header, byte[] data, int dataLen,
            byte[] out, Pointer outLen);

    int softkey_qrcode_decode(Pointer ctx, Pointer key, int keyLen, String code, byte[] out, Pointer outLen);

    /**
     * Takes no context. It works only on the code bytes and the header buffer.
     */
    int softkey_qrcode_info(byte[] code, byte[] header);

    int softkey_qrcode_v3_decode(Pointer ctx, String code, byte[] out, Pointer outLen);

    int softkey_version();

    String softkey_version_str();

    void softkey_start_log(String logPath, int level);

    void softkey_set_log_level(int level);
}
