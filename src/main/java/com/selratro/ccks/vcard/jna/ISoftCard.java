/*
 * Declares libsoftcard functions for JNA; through NativeLoader the library loads on the first
 * call. container_init builds a container from a byte buffer under an SE context, owner and
 * sub-owner. container_status or container_is_ok checks it, and container_free frees it. Files
 * inside a container are added, read, listed and deleted by name. The softcard_load_vc calls load
 * the virtual card. command_proxy takes one APDU and writes the reply into res, with its length
 * written through resLen.
 */
package com.selratro.ccks.vcard.jna;

import com.sun.jna.Library;
import com.sun.jna.Pointer;
import com.selratro.ccks.NativeLoader;

/**
 * JNA binding of the native soft-card library (libsoftcard): containers and the virtual card.
 */
public interface ISoftCard extends Library {

    ISoftCard INSTANCE = NativeLoader.load("softcard", ISoftCard.class);

    Pointer container_init(byte[] buffer, int len, Pointer seCtx, String owner, int subOwner);

    int container_status(Pointer ctn);

    int container_is_ok(Pointer ctn);

    int container_remove(byte[] buffer, int len, Pointer seCtx, String owner, int subOwner);

    /**
     * Returns a restore handle, with its length written through outLen, and
     * container_release_restore releases it.
     */
    Pointer container_find_restore(byte[] buffer, int len, Pointer seCtx, String owner, int subOwner, Pointer outLen);

    Pointer container_find_restore_ex(byte[] buffer, int len, Pointer seCtx, String owner, int subOwner, int type,
            Pointer outLen);

    void container_release_restore(Pointer restore);

    int container_import_repaired(Pointer ctn, byte[] repaired, int len);

    void container_init_path(int index, String path);

    void container_free(Pointer ctn);

    void container_remove_ctn(Pointer ctn);

    int container_contains_file(Pointer ctn, String name);

    Pointer container_get_file(Pointer ctn, String name);

    Pointer container_list_files(Pointer ctn, Pointer outLen);

    int container_delete_file(Pointer ctn, String name);

    int container_add_file(Pointer ctn, String name, byte[] data, int len);

    int command_proxy(byte[] apdu, int apduLen, byte[] res, Pointer resLen);

    int softcard_init_vc(String path);

    int softcard_load_vc(String path, int pathLen);

    int softcard_load_vc_ctx_ex(Pointer file, Pointer seCtx, String passwd, int passwdLen);

    void softcard_start_log(String logPath, int level);

    int softcard_pboc_mac(byte[] key, byte[] init, byte[] data, int dataLen, byte[] mac);

    int softcard_load_mac2(byte[] key, byte[] pin, int pinLen, String cityCode, int t, String random, byte[] out,
            Pointer outLen);
}
