/*
 * Holds the MAC and file 19 payloads returned by the card, each without its trailing two-byte
 * status word.
 */
package com.selratro.lmjz.nfcml.bean;

/**
 * @Descrpition Ecc卡返回的mac和19文件数据
 */

public class EccCardMacAnd19 {

    public byte[] mac;
    public byte[] data19;

    public byte[] getData19() {
        return data19;
    }

    public byte[] getMac() {
        return mac;
    }

    public void setData19(byte[] data19) {
        this.data19 = data19;
    }

    public void setMac(byte[] mac) {
        this.mac = mac;
    }
}
