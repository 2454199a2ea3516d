package com.tencent.tac;

/**
 * Four account kinds; the order of the constants fixes each one's ordinal.
 */
public enum AccountType {

    /**
     * QQ
     */
    QQ,

    /**
     * Mail
     */
    MAIL,

    /**
     * WX
     */
    WX,

    /**
     * Mobile
     */
    MOBILE
}
