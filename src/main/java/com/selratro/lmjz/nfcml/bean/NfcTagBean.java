/*
 * Carries a tag and a status code for display. Nfc14443Card uses 0 for no card yet and 1 for a
 * discovered tag.
 */
package com.selratro.lmjz.nfcml.bean;

import android.nfc.Tag;

/**
 * Nfc发送给前端展示卡号的实体类
 */

public class NfcTagBean {
    public Tag tag;
    public Integer nfcStatus;

    public Integer getNfcStatus() {
        return nfcStatus;
    }

    public Tag getTag() {
        return tag;
    }

    public void setNfcStatus(Integer nfcStatus) {
        this.nfcStatus = nfcStatus;
    }

    public void setTag(Tag tag) {
        this.tag = tag;
    }
}
