/*
 * Collects the responses of one card read session. The four raw result arrays sit beside
 * eccCardMacAnd19, which holds the MAC and file data with the status words already stripped. The
 * reading utility fills only eccCardMacAnd19.
 */
package com.selratro.lmjz.nfcml.bean;

/**
 * @Descrpition Ecc卡返回的数据
 */

public class EccCardInfo {

    //初始化01文件的结果
    public byte[] prepareOneRes;
    //初始化02文件的结果
    public byte[] prepareTwoRes;
    //获取mac的结果
    public byte[] prepareMacRes;
    //获取19文件的结果
    public byte[] prepareFile19Res;

    /**
     * Stays null unless PREPARE01, PREPARE02 and GET_MAC all answer 90 00 in getEccCardInfo.
     */
    public EccCardMacAnd19 eccCardMacAnd19;

    public EccCardMacAnd19 getEccCardMacAnd19() {
        return eccCardMacAnd19;
    }

    public byte[] getPrepareFile19Res() {
        return prepareFile19Res;
    }

    public byte[] getPrepareMacRes() {
        return prepareMacRes;
    }

    public byte[] getPrepareOneRes() {
        return prepareOneRes;
    }

    public byte[] getPrepareTwoRes() {
        return prepareTwoRes;
    }

    public void setEccCardMacAnd19(EccCardMacAnd19 eccCardMacAnd19) {
        this.eccCardMacAnd19 = eccCardMacAnd19;
    }

    public void setPrepareFile19Res(byte[] prepareFile19Res) {
        this.prepareFile19Res = prepareFile19Res;
    }

    public void setPrepareMacRes(byte[] prepareMacRes) {
        this.prepareMacRes = prepareMacRes;
    }

    public void setPrepareOneRes(byte[] prepareOneRes) {
        this.prepareOneRes = prepareOneRes;
    }

    public void setPrepareTwoRes(byte[] prepareTwoRes) {
        this.prepareTwoRes = prepareTwoRes;
    }
}
