/*
 * Holder for a detected card's type byte, a UID length byte and the UID bytes.
 */
package com.pelvivia.sldemo.bean;

public class FindCardDeviceInfo {
    public byte cardType;
    public byte lengthOfCardUid;
    /**
     * Starts as an empty array; lengthOfCardUid is set on its own and is not kept in step with it.
     */
    public byte[] cardUid = new byte[0];

    public byte getCardType() {
	return cardType;
    }

    public byte[] getCardUid() {
	return cardUid;
    }

    public byte getLengthOfCardUid() {
	return lengthOfCardUid;
    }

    public void setCardType(byte cardType) {
	this.cardType = cardType;
    }

    public void setCardUid(byte[] cardUid) {
	this.cardUid = cardUid;
    }

    public void setLengthOfCardUid(byte lengthOfCardUid) {
	this.lengthOfCardUid = lengthOfCardUid;
    }

}
