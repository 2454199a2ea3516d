package com.selratro.expos.ccks.pos;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

/**
 * JNA binding of the JTB functions of the native soft-POS library (libsoftpos.so, not in the
 * repo). A step function reads the current step through step, writes the next one back and fills
 * out with the layout CardUtil.parseCardCmd reads.
 */
@Deprecated
public interface IPosJTBSDKUtil extends Library {
    IPosJTBSDKUtil INSTANCE = Native.loadLibrary("softpos", IPosJTBSDKUtil.class);

    int softpos_container_open_jtb(byte[] params, int len);

    int softpos_container_close_jtb();

    String softpos_version_jtb();

    int softpos_select_application(byte[] aid, int len);

    int softpos_get_trade_success();

    int softpos_get_TradeList(Pointer count, byte[] out);

    int jtb_softpos_load_operator(Pointer step, byte[] in, int len, byte[] out);

    int jtb_softpos_purchase_operator(Pointer step, byte[] in, int len, byte[] out);

    int jtb_softpos_get_balance(Pointer step, byte[] in, int len, byte[] out);

    int softpos_check_card(Pointer step, byte[] in, int len, byte[] out);

    int softpos_query_0X15(Pointer step, byte[] in, int len, byte[] out);

    int softpos_query_0X16(Pointer step, byte[] in, int len, byte[] out);

    int softpos_query_0X19(Pointer step, byte[] in, int len, byte[] out);

    int softpos_check_aid_exist(Pointer step, byte[] in, int len, byte[] out);

    int softpos_query_operator(Pointer step, byte[] in, int len, byte[] out);
}
