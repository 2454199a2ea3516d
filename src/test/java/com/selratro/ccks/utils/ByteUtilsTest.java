/*
 * Pins ByteUtils conversions with worked values: BCD packing and unpacking, hex parsing and
 * printing in both cases, little-endian ints, and bounded ASCII extraction.
 */
package com.selratro.ccks.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ByteUtilsTest {

    @Test
    public void bcdPadsAnOddLengthInFrontAndDropsThePadBack() {
        // "123" is padded in front to "0123" and packed two digits to a byte. Unpacking with
        // length 3 drops the pad, while unpacking without a length returns all four digits.
        assertArrayEquals(new byte[] {0x01, 0x23}, ByteUtils.str2Bcd("123"));
        assertEquals("123", ByteUtils.bcd2Str(new byte[] {0x01, 0x23}, 3));
        assertEquals("0123", ByteUtils.bcd2Str(new byte[] {0x01, 0x23}));
    }

    @Test
    public void bcdPacksHexLettersOfEitherCase() {
        assertArrayEquals(new byte[] {(byte) 0xAB, (byte) 0xCD}, ByteUtils.str2Bcd("aBCd"));
        assertArrayEquals(new byte[] {0x0A, (byte) 0xFF}, ByteUtils.hexStrToByteArray("0aFF"));
    }

    @Test
    public void intsAreLittleEndianAndUnsignedPerByte() {
        // Byte 0 is least significant, so 01 00 00 80 gives 0x80000001, which is a negative int.
        assertEquals(0x80000001, ByteUtils.getInt(new byte[] {0x01, 0, 0, (byte) 0x80}, 0));
        byte[] buf = new byte[4];
        ByteUtils.putInt(buf, 0x12345678, 0);
        assertArrayEquals(new byte[] {0x78, 0x56, 0x34, 0x12}, buf);
    }

    @Test
    public void asciiOfARangePastTheEndIsNull() {
        assertEquals("BC", ByteUtils.bytesToAscii(new byte[] {'A', 'B', 'C'}, 1, 2));
        // Offset 2 with length 2 runs past the 3-byte array and must give null rather than throw.
        assertNull(ByteUtils.bytesToAscii(new byte[] {'A', 'B', 'C'}, 2, 2));
    }

    @Test
    public void hexTextCase() {
        assertEquals("0aff", ByteUtils.ByteArrayToHexString(new byte[] {0x0A, (byte) 0xFF}));
        assertEquals("0AFF", ByteUtils.printHexString(new byte[] {0x0A, (byte) 0xFF}));
    }
}
