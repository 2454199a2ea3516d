/*
 * Extracts the text of an NDEF Text record and returns null for any other record, including a null
 * one.
 */
package com.selratro.lmjz.nfcml.utils;

import android.nfc.NdefRecord;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * @Descrpition NDEF文本记录解析类
 */

public class TextRecord {
    public final String text;

    public TextRecord(String text) {
        this.text = text;
    }

    public static TextRecord parse(NdefRecord record) {
        if (record == null){
            return null;
        }
        if (record.getTnf() != NdefRecord.TNF_WELL_KNOWN){
            return null;
        }
        if (!Arrays.equals(record.getType(),NdefRecord.RTD_TEXT)){
            return null;
        }

        // The payload must hold at least the status byte. Bit 7 selects UTF-16 over UTF-8, and the
        // low six bits give the language code length. For example, 0x02 followed by "en" decodes
        // the bytes from offset 3 as UTF-8.
        byte [] payload = record.getPayload();
        String textEncoding =  (payload[0] & 0x80) == 0 ? "UTF-8" : "UTF-16";
        Charset utfEncoding = Charset.forName(textEncoding);
        int languageCodeLength = payload[0] & 0x3f;
        String text = new String(payload,languageCodeLength + 1,payload.length - languageCodeLength - 1,utfEncoding);
        return new TextRecord(text);
    }

    public String getText() {
        return text;
    }
}
