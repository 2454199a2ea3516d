/*
 * Bundles a discovered NFC tag with its check data and a flag that tells whether the tag supports
 * IsoDep. It has no logic, and every field starts as null or false.
 */
package com.selratro.lmjz.nfcml.bean;

import android.nfc.Tag;

import com.selratro.jzsy.utils.CheckInfo;

/**
 * @Descrpition Nfc卡片信息
 */

public class NfcCardInfo {
    public Tag tag;
    public CheckInfo checkInfo;
    public boolean isoDep;

    public CheckInfo getCheckInfo() {
        return checkInfo;
    }

    public Tag getTag() {
        return tag;
    }

    public boolean isIsoDep() {
        return isoDep;
    }

    public void setCheckInfo(CheckInfo checkInfo) {
        this.checkInfo = checkInfo;
    }

    public void setIsoDep(boolean isoDep) {
        this.isoDep = isoDep;
    }

    public void setTag(Tag tag) {
        this.tag = tag;
    }
}
