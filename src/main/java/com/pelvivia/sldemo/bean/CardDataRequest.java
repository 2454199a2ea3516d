/*
 * Holds one card command and flattens it into a masked byte frame: getBytes writes card index,
 * class, instruction, both parameters, lc, the body and le in that order, then XORs each byte with
 * a repeating key.
 */
package com.pelvivia.sldemo.bean;

public class CardDataRequest {
    public byte cid = 0;// 卡片序号
    public byte cls;
    public byte ins;
    public byte p1;
    public byte p2;
    public byte lc;// 卡内数据长度
    public byte[] data = new byte[0];
    public byte le;

    public CardDataRequest(byte cid, byte cls, byte ins, byte p1, byte p2,
	    byte lc, byte[] data, byte le) {
	super();
	setCid(cid);
	setCls(cls);
	setIns(ins);
	setP1(p1);
	setP2(p2);
	setLc(lc);
	setData(data);
	setLe(le);
    }

    /**
     * The frame is 7 bytes plus the body, and lc is written as stored rather than taken from
     * data.length. Example: a 3-byte body gives 10 bytes, header at 0-5, body at 6-8, le at 9.
     */
    public byte[] getBytes(byte[] key) {
	byte[] bytes = new byte[7 + data.length];
	bytes[0] = getCid();
	bytes[1] = getCls();
	bytes[2] = getIns();
	bytes[3] = getP1();
	bytes[4] = getP2();
	bytes[5] = getLc();
	System.arraycopy(data, 0, bytes, 6, data.length);
	bytes[6 + data.length] = getLe();
	for (int i = 0; i < bytes.length; i++) {
	    // The key repeats every 12 bytes, so frame byte 12 uses key[0]. Once the frame reaches 12
	    // bytes, a key shorter than 12 throws here.
	    bytes[i] = (byte) (bytes[i] ^ key[i % 12]);
	}
	return bytes;
    }

    public byte getCid() {
	return cid;
    }

    public byte getCls() {
	return cls;
    }

    public byte[] getData() {
	return data;
    }

    public byte getIns() {
	return ins;
    }

    public byte getLc() {
	return lc;
    }

    public byte getLe() {
	return le;
    }

    public byte getP1() {
	return p1;
    }

    public byte getP2() {
	return p2;
    }

    public void setCid(byte cid) {
	this.cid = cid;
    }

    public void setCls(byte cls) {
	this.cls = cls;
    }

    public void setData(byte[] data) {
	this.data = data;
    }

    public void setIns(byte ins) {
	this.ins = ins;
    }

    public void setLc(byte lc) {
	this.lc = lc;
    }

    public void setLe(byte le) {
	this.le = le;
    }

    public void setP1(byte p1) {
	this.p1 = p1;
    }

    public void setP2(byte p2) {
	this.p2 = p2;
    }

}
