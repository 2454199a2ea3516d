/*
 * Checks the frame classes byte by byte. CardDataRequest.getBytes(uid) XORs each command byte with
 * the UID byte at the same index. Message wraps data as 0x55, the command byte, a two-byte length
 * and a trailing XOR check byte, and fromBytes reverses this and rejects a bad check byte.
 */
package com.pelvivia.sldemo.bean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class FrameTest {
    static final byte[] UID = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};

    @Test
    public void apduFrameIsMaskedWithTheUidAndEndsWithLrc() throws Exception {
        byte[] apdu = new CardDataRequest((byte) 0, (byte) 0x00, (byte) 0xA4, (byte) 0x04, (byte) 0x00,
                (byte) 2, new byte[]{0x3F, 0x00}, (byte) 0).getBytes(UID);
        // The unmasked bytes are 00 00 A4 04 00 02 3F 00 00, each XORed with UID[i]: 0xA4^3=0xA7,
        // 0x3F^7=0x38. Only the first 9 of the 12 UID bytes are used.
        assertArrayEquals(new byte[]{1, 2, (byte) 0xA7, 0, 5, 4, 0x38, 8, 9}, apdu);

        byte[] frame = new Message((byte) 0x09, apdu).getBytes();
        assertEquals(0x55, frame[0]);
        assertEquals(0x09, frame[1]);
        // Length 9 goes high byte first: 0 then 9.
        assertEquals(0, frame[2]);
        assertEquals(9, frame[3]);
        byte lrc = 0;
        // The check byte is the XOR of every byte after the 0x55 header up to, but not including,
        // itself.
        for (int i = 1; i < frame.length - 1; i++) lrc ^= frame[i];
        assertEquals(lrc, frame[frame.length - 1]);

        Message back = new Message();
        back.fromBytes(frame);
        assertArrayEquals(apdu, back.getData());
    }

    @Test
    public void replyWithBadLrcIsRejected() {
        byte[] frame = new Message((byte) 0x09, new byte[]{0x6F, 0x00, (byte) 0x90, 0x00, 0, 0}).getBytes();
        // Flipping the lowest bit of the check byte must make fromBytes throw with the LRC error
        // message.
        frame[frame.length - 1] ^= 1;
        try {
            new Message().fromBytes(frame);
            fail();
        } catch (Exception e) {
            assertEquals("LRC校验错误！", e.getMessage());
        }
    }

    @Test
    public void responseBytesEndWithTheStatusWord() {
        // Response data comes first, then SW1 and SW2.
        assertArrayEquals(new byte[]{0x6F, 0x10, (byte) 0x90, 0x00},
                new CardDataResponse(new byte[]{0x6F, 0x10}, (byte) 0x90, (byte) 0x00).getBytes());
    }
}
