/*
 * Checks TextRecord.parse on NFC text records whose payload is built by payload(), and checks that
 * records of other kinds give null.
 */
package com.selratro.lmjz.nfcml.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.nfc.NdefRecord;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class TextRecordTest {
    /**
     * The payload is a status byte, the language code and the text. The language must be ASCII,
     * because its char count is used as its byte count.
     */
    static byte[] payload(int status, String lang, byte[] text) {
        byte[] p = new byte[1 + lang.length() + text.length];
        p[0] = (byte) status;
        System.arraycopy(lang.getBytes(), 0, p, 1, lang.length());
        System.arraycopy(text, 0, p, 1 + lang.length(), text.length);
        return p;
    }

    @Test
    public void parseSkipsTheLanguageAndHonoursTheEncodingBit() {
        NdefRecord utf8 = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0],
                payload(2, "zh", "正品 A1".getBytes(StandardCharsets.UTF_8)));
        assertEquals("正品 A1", TextRecord.parse(utf8).getText());
        NdefRecord utf16 = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0],
                payload(0x82, "en", "ok".getBytes(StandardCharsets.UTF_16)));
        assertEquals("ok", TextRecord.parse(utf16).getText());
    }

    @Test
    public void parseRejectsRecordsThatAreNotText() {
        // A URI record and a MIME record must both give null.
        assertNull(TextRecord.parse(NdefRecord.createUri("https://jz.example/q")));
        assertNull(TextRecord.parse(new NdefRecord(NdefRecord.TNF_MIME_MEDIA, "text/plain".getBytes(), new byte[0], new byte[]{1})));
    }
}
