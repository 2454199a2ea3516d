/*
 * Holds one trade's request and running state as public mutable fields with plain getters and
 * setters. AID, serialNumber and amount describe the trade, allStep, posOutData and sendToPos hold
 * intermediate data, and purchaseCallback takes the results. Nothing is validated or defaulted
 * here, so unset fields stay null or 0 until a caller or the operator sets them.
 */
package com.selratro.pos.entities;

import com.selratro.pos.card.callback.PosCallback;

/**
 * Request of one IPosOperator run (purchase, recharge, card check) and its state between steps.
 */
public class RPVO {
    public String AID;
    public int serialNumber;
    public int amount;
    public int allStep;
    /**
     * The latest native output, held here so a later step or callback can read it from the same
     * RPVO.
     */
    public NativeOutData posOutData;
    public byte[] sendToPos;
    /**
     * Receives the results of the run, including mac1Checker and mac2Checker requests for this
     * same RPVO.
     */
    public PosCallback purchaseCallback;

    public String getAID() {
        return AID;
    }

    public void setAID(String AID) {
        this.AID = AID;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getAllStep() {
        return allStep;
    }

    public void setAllStep(int allStep) {
        this.allStep = allStep;
    }

    public NativeOutData getPosOutData() {
        return posOutData;
    }

    public void setPosOutData(NativeOutData posOutData) {
        this.posOutData = posOutData;
    }

    public byte[] getSendToPos() {
        return sendToPos;
    }

    public void setSendToPos(byte[] sendToPos) {
        this.sendToPos = sendToPos;
    }

    public PosCallback getPurchaseCallback() {
        return purchaseCallback;
    }

    public void setPurchaseCallback(PosCallback purchaseCallback) {
        this.purchaseCallback = purchaseCallback;
    }
}
