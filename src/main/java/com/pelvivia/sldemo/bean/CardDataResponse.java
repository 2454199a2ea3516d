/*
 * Holds a card reply body plus two trailing status bytes, and getBytes rejoins them as the body
 * followed by swa and then swb.
 */
package com.pelvivia.sldemo.bean;

public class CardDataResponse {
    public byte[] data;
    public byte swa;
    public byte swb;

    public CardDataResponse() {
	super();
    }

    public byte[] getBytes() {
	// The no-argument constructor leaves data null, so it must be set before this call. A 4-byte
	// body yields 6 bytes.
	byte[] bytes = new byte[data.length + 2];
	System.arraycopy(data, 0, bytes, 0, data.length);
	bytes[data.length] = getSwa();
	bytes[data.length + 1] = getSwb();
	return bytes;
    }

    public byte[] getData() {
	return data;
    }

    public byte getSwa() {
	return swa;
    }

    public byte getSwb() {
	return swb;
    }

    public void setData(byte[] data) {
	this.data = data;
    }

    public void setSwa(byte swa) {
	this.swa = swa;
    }

    public void setSwb(byte swb) {
	this.swb = swb;
    }

    public CardDataResponse(byte[] data, byte swa, byte swb) {
	super();
	setData(data);
	setSwa(swa);
	setSwb(swb);
    }

}
