/*
 * Carries one decoded code result together with the check data it came from. Both fields start
 * null and stay null when a card read returns early or fails.
 */
package com.selratro.lmjz.nfcml.bean;

import com.selratro.jzsy.code.CodeInfo;
import com.selratro.jzsy.utils.CheckInfo;

/**
 * @Descrpition 二维码信息和校验信息的类
 */

public class EccCardCodeAndCheck {
    public CodeInfo codeInfo;
    public CheckInfo checkInfo;

    public CheckInfo getCheckInfo() {
        return checkInfo;
    }

    public CodeInfo getCodeInfo() {
        return codeInfo;
    }

    public void setCheckInfo(CheckInfo checkInfo) {
        this.checkInfo = checkInfo;
    }

    public void setCodeInfo(CodeInfo codeInfo) {
        this.codeInfo = codeInfo;
    }
}
