/*
 * Builds and checks frames laid out as head 0x55, command, two-byte big-endian data length, data,
 * then an LRC byte that XORs every byte from the command through the data. getBytes writes such a
 * frame from the fields; fromBytes checks one and loads it.
 */
package com.pelvivia.sldemo.bean;

import com.pelvivia.sldemo.utils.ByteUtils;

public class Message {
    public byte head = (byte) 0x55;// 帧头
    public byte cmd = (byte) 0x2a;// 命令
    // 数据长度(共2字节）,最高字节在前，最低字节在后。
    public byte[] data = new byte[0];// 数据

    public Message() {
    }

    /**
     * Fields are assigned only after every check passes, so a rejected frame leaves the object
     * unchanged.
     */
    public void fromBytes(byte[] srcBytes) throws Exception {
	if (srcBytes == null || srcBytes.length < 5) {
	    throw new Exception("长度不符！");
	}
	if (srcBytes[0] != (byte) 0x55) {
	    throw new Exception("SOH不对！");
	}
	int len = Integer.parseInt(
		ByteUtils.bytes2Hex(ByteUtils.subarray(srcBytes, 2, 4)), 16);
	// Total size must be exactly len + 5, so a 3-byte body needs an 8-byte frame.
	if (srcBytes.length != len + 5) {
	    throw new Exception("长度不符！");
	}
	byte lrc = srcBytes[1];
	for (int i = 2; i < srcBytes.length - 1; i++) {
	    lrc ^= srcBytes[i];
	}
	if (lrc != srcBytes[srcBytes.length - 1]) {
	    throw new Exception("LRC校验错误！");
	}
	setHead(srcBytes[0]);
	setCmd(srcBytes[1]);
	byte[] data = new byte[len];
	System.arraycopy(srcBytes, 4, data, 0, len);
	setData(data);
    }

    public byte[] getBytes() {
	byte[] bytes = new byte[5 + data.length];
	bytes[0] = getHead();
	bytes[1] = getCmd();
	// 数据长度（共2字节） 高字节在前 低字节在后
	bytes[2] = (byte) (data.length >> 8);
	// Lengths above 65535 lose their upper bits. Example: cmd 0x2a with data 0x10 gives 55 2a 00
	// 01 10, and LRC 0x2a^0x00^0x01^0x10 = 0x3b.
	bytes[3] = (byte) data.length;
	System.arraycopy(data, 0, bytes, 4, data.length);
	// (LRC)
	byte lrc = bytes[1];
	for (int i = 2; i < bytes.length - 1; i++) {
	    lrc ^= bytes[i];
	}
	bytes[bytes.length - 1] = lrc;
	return bytes;
    }

    public byte getCmd() {
	return cmd;
    }

    public byte[] getData() {
	return data;
    }

    public byte getHead() {
	return head;
    }

    public void setCmd(byte cmd) {
	this.cmd = cmd;
    }

    public void setData(byte[] data) {
	this.data = data;
    }

    public void setHead(byte head) {
	this.head = head;
    }

    public Message(byte cmd, byte[] data) {
	super();
	setCmd(cmd);
	// A null body becomes an empty array, so getBytes still yields a 5-byte frame.
	setData(data == null ? new byte[0] : data);
    }

}
