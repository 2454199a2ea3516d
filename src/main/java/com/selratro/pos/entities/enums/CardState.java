package com.selratro.pos.entities.enums;

/**
 * 卡状态
 */
public enum CardState {
    /**
     * These states have no explicit codes, so any ordinal() use depends on this order.
     */
    OPEN_FAILURE,   // 打开失败
    READY,  // 就绪
    OFFLINE,    // 离线
    BUSY,   // 忙
    TIMEOUT,    // 超时
    CLOSED, // 已经关闭
    UNKNOWN_ERROR   // 未知错误
}
