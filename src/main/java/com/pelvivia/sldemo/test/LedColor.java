/*
 * LED colors, each mapped to its own single bit: 1, 2, 4 and 8.
 */
package com.pelvivia.sldemo.test;

public enum LedColor {
    RED((byte) 0b00000001), GREEN((byte) 0b00000010), YELLOW(
	    (byte) 0b00000100), BLUE((byte) 0b00001000);
    public final byte value;

    private LedColor(byte value) {
	this.value = value;
    }

    public byte getValue() {
	return value;
    }

}
