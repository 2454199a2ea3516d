package com.selratro.ccks;

import com.sun.jna.Library;
import com.sun.jna.Pointer;

/**
 * JNA binding of the native card-key maker library (libmaker) behind {@link MakerUtil}.
 */
public interface IMaker extends Library {

    IMaker INSTANCE = NativeLoader.load("maker", IMaker.class);

    Pointer maker_create_context(byte[] pack, int packLen);

    Pointer maker_make(Pointer ctx, String code, Pointer outLen);

    Pointer maker_dm_combine_id(Pointer ctx, byte[] cardNum, int cardNumLen, byte[] domName, int domNameLen,
            Pointer outLen);

    void maker_destroy_context(Pointer ctx);

    void maker_start_log(String logPath, int level);
}
