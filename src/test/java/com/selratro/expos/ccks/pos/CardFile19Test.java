/*
 * Checks the expos.ccks.pos copy of CardFile19 under Robolectric, using a 112-byte buffer that
 * holds only an AID header.
 */
package com.selratro.expos.ccks.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The older copy logs through android.util.Log and, unlike pos.entities.CardFile19, stops on a truncated body. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CardFile19Test {
    @Test
    public void truncatedBodyKeepsOnlyTheAid() {
        byte[] data = new byte[112];
        // The first byte, 8, is the AID length. After a zero byte, the 8 AID bytes must come back
        // as lower-case hex, and the all-zero body must leave cardNumber null.
        byte[] head = {8, 0, (byte) 0xA0, 0, 0, 0, 3, (byte) 0x86, 0, 0};
        System.arraycopy(head, 0, data, 0, head.length);
        CardFile19 file = new CardFile19();
        file.parse(data);
        assertEquals("a000000003860000", file.aid);
        assertNull(file.cardNumber);
    }
}
