/*
 * Holds one shared string constant, "toast", documented as the returned error message.
 */
package com.selratro.lmjz.nfcml.utils;

public class Error {
    /**
     * 返回错误信息
     */
    public static final String TOASH = "toast";
}
