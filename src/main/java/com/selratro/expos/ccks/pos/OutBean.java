/*
 * Mutable carrier for what CardUtil's parsers pull from a card message: the header type, loopNum,
 * 4-byte balance and 2-byte cmdLen, the command bytes, and, for a type 0x0f message, the split-off
 * trade log bytes. Setters keep the given arrays by reference without copying. None of those
 * parsers sets currentStep, so it stays 0 unless a caller sets it.
 */
package com.selratro.expos.ccks.pos;

/**
 * pos机处理逻辑用到的部分返回数据类
 */
@Deprecated
public class OutBean {
    public byte type;
    public byte loopNum;
    public byte[] balance;
    public byte[] cmdLen;
    public byte[] cmdSendToCard;
    public byte[] tradeLogVo;
    public int currentStep;

    public byte[] getBalance() {
        return balance;
    }

    public byte[] getCmdLen() {
        return cmdLen;
    }

    public byte[] getCmdSendToCard() {
        return cmdSendToCard;
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public byte getLoopNum() {
        return loopNum;
    }

    public byte[] getTradeLogVo() {
        return tradeLogVo;
    }

    public byte getType() {
        return type;
    }

    public void setBalance(byte[] balance) {
        this.balance = balance;
    }

    public void setCmdLen(byte[] cmdLen) {
        this.cmdLen = cmdLen;
    }

    public void setCmdSendToCard(byte[] cmdSendToCard) {
        this.cmdSendToCard = cmdSendToCard;
    }

    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
    }

    public void setLoopNum(byte loopNum) {
        this.loopNum = loopNum;
    }

    public void setTradeLogVo(byte[] tradeLogVo) {
        this.tradeLogVo = tradeLogVo;
    }

    public void setType(byte type) {
        this.type = type;
    }
}
