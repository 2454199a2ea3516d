/*
 * Carries one request to the underlying POS service: the native session holding the current step
 * and command, a replay limit, the amount, card check data and a trade tag. state and amount are
 * volatile, so a write from one thread is seen by other threads that read them. currentStep,
 * getPosCommand and inReplay all read through posSession, so it has to be set before they are
 * called.
 */
package com.selratro.pos.entities.messenger;

import com.selratro.pos.entities.CardCheckInfo;
import com.selratro.pos.entities.NativeOutData;
import com.selratro.pos.entities.enums.PosState;
import com.selratro.pos.exceptions.SoftposRuntimeException;

import java.util.Arrays;

/**
 * 底层服务请求类
 *
 */
public class PosRequest {
    public String AID;

    public byte[] sendToPos;

    public volatile PosState state;

    public int serialNumber;
    // 含待发送命令的会话数据
    public NativeOutData posSession;

    public CardCheckInfo cardCheckInfo;

    public String tradeTag;

    public volatile int amount;

    // 当前步骤不超过该值时处于重放阶段
    public int maxStep;

    public PosRequest(NativeOutData posSession, int maxStep) {
        this.posSession = posSession;
        this.maxStep = maxStep;
    }

    /**
     * Reads the step from the session on each call, so it follows the session's own progress
     * rather than a stored copy.
     */
    public int currentStep() {
        return posSession.getCurrentStep();
    }

    public int getAmount() {
        return amount;
    }

    public CardCheckInfo getCardCheckInfo() {
        return cardCheckInfo;
    }

    public int getMaxStep() {
        return maxStep;
    }

    public byte[] getPosCommand() {
        // A null session throws SoftposRuntimeException here instead of a NullPointerException.
        if (posSession == null) {
            throw new SoftposRuntimeException("no command find");
        } else {
            return posSession.getCommand();
        }

    }

    public NativeOutData getPosSession() {
        return posSession;
    }

    public PosState getState() {
        return state;
    }

    public String getTradeTag() {
        return tradeTag;
    }

    public boolean inReplay() {
        // Inclusive bound: with maxStep 3, step 3 still counts as replay and step 4 does not.
        return posSession.getCurrentStep() <= maxStep;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCardCheckInfo(CardCheckInfo cardCheckInfo) {
        this.cardCheckInfo = cardCheckInfo;
    }

    public void setPosSession(NativeOutData posSession) {
        this.posSession = posSession;
    }

    public void setState(PosState state) {
        this.state = state;
    }

    public void setTradeTag(String tradeTag) {
        this.tradeTag = tradeTag;
    }

    @Override
    public String toString() {
        return "PosRequest{" +
                "AID='" + AID + '\'' +
                ", serialNumber=" + serialNumber +
                ", sendToPos=" + Arrays.toString(sendToPos) +
                ", state=" + state +
                ", posSession=" + posSession +
                ", cardCheckInfo=" + cardCheckInfo +
                ", tradeTag='" + tradeTag + '\'' +
                ", amount=" + amount +
                ", maxStep=" + maxStep +
                '}';
    }

}
