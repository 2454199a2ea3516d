/*
 * Enumerates three connection states: WIFI, GPRS and NONE.
 */
package com.ml.jz.utils.netstate;

/**
 * 网络状态
 */
public enum NetWorkState
{
    WIFI, GPRS, NONE;

    private NetWorkState()
    {
    }
}
