package com.selratro.card;

import com.sun.jna.Library;
import com.sun.jna.Pointer;
import com.selratro.ccks.NativeLoader;

/**
 * JNA binding of the soft-card library (libsoftcard) for a virtual card loaded under two secure
 * elements.
 */
public interface ICardSDKUtil extends Library {

    ICardSDKUtil INSTANCE = NativeLoader.load("softcard", ICardSDKUtil.class);

    void softcard_start_log(String logPath, int level);

    Pointer softcard_load_vc_encipher(Pointer cardCtx, Pointer keyCtx, String keyId, int keyIdLen, String vcPath,
            int vcPathLen, String softkeyPath, int softkeyPathLen);

    int command_proxy(byte[] apdu, int apduLen, byte[] res, Pointer resLen);

    void softcard_free_vc_ctx(Pointer ctx);
}
