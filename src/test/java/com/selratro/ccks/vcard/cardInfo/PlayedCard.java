/*
 * A scripted AbstractVC for the card-info tests: on() queues expected APDU and answer pairs,
 * command() consumes them in order, and assertDone() fails if any pair was left unplayed.
 */
package com.selratro.ccks.vcard.cardInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selratro.ccks.utils.Hex;
import com.selratro.ccks.vcard.AbstractVC;

import java.util.ArrayDeque;
import java.util.Deque;

/** A virtual card whose answers the test plays: each APDU must be the next one scripted. */
class PlayedCard extends AbstractVC {

    final Deque<String[]> script = new ArrayDeque<>();

    PlayedCard on(String apdu, String answer) {
        script.add(new String[] {apdu, answer});
        return this;
    }

    @Override
    public byte[] command(byte[] apdu) {
        String[] next = script.poll();
        // Scripted APDUs must be upper-case hex. When the script is empty, the expected value is
        // null, so the assertion fails before next[1] is read.
        assertEquals(next == null ? null : next[0], Hex.encodeHexStr(apdu).toUpperCase());
        return Hex.decodeHex(next[1]);
    }

    void assertDone() {
        assertTrue("unplayed: " + script.size(), script.isEmpty());
    }
}
