/*
 * Checks how CardFile15, CardFile16 and CardFile19 cut fixed fields from file data that starts
 * with a shared AID header. This includes where file 19 places fields according to its body
 * length, and how it handles short data.
 */
package com.selratro.pos.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.Charset;

import org.apache.commons.codec.binary.Hex;
import org.junit.Test;

public class CardFilesTest {
    /**
     * The header is the length 08, a zero byte and the 8 AID bytes, 10 bytes in all.
     */
    static final String AID = "0800a000000003860000";

    static byte[] hex(String s) throws Exception {
        return Hex.decodeHex(s);
    }

    @Test
    public void parse15ReadsHexFieldsAfterTheAid() throws Exception {
        // After the AID and 0015 come sendCardCode, cityCode, industryCode, 3 skipped bytes,
        // appVersion 02, 2 skipped bytes, appSN and both dates. All fields come back as lower-case
        // hex.
        CardFile15 f = CardFile15.parse(hex(AID + "0015" + "1234" + "5678" + "9abc" + "0000" + "01" + "02" + "0000"
                + "1122334455667788" + "20200101" + "20301231"));
        assertEquals("a000000003860000", f.getAid());
        assertEquals("1234", f.getSendCardCode());
        assertEquals("5678", f.getCityCode());
        assertEquals("9abc", f.getIndustryCode());
        assertEquals("02", f.getAppVersion());
        assertEquals("1122334455667788", f.getAppSN());
        assertEquals("20200101", f.getAppStartTime());
        assertEquals("20301231", f.getAppValidTime());
    }

    @Test
    public void parse16ReadsAmountsAsNumbers() throws Exception {
        // Amounts here are read big-endian: 000186a0 is 100000 and 00002710 is 10000, unlike
        // ByteUtils.getInt. The filler bytes only set where checkTime falls.
        StringBuilder s = new StringBuilder(AID + "0016" + "010203" + "1122334455667788" + "00000001"
                + "000186a0" + "00002710" + "00");
        for (int i = 0; i < 20; i++) s.append("41");
        s.append("0100");
        for (int i = 0; i < 32; i++) s.append("30");
        s.append("200101");
        CardFile16 f = CardFile16.parse(hex(s.toString()));
        assertEquals("1122334455667788", f.getCardNo());
        assertEquals(100000, f.getHighestAmount());
        assertEquals(10000, f.getHighestAmount2());
        assertEquals("200101", f.getCheckTime());
    }

    /** Body of file 0x19: BCD numbers, hex limits, GBK name of 20 or 60 bytes, and past 180 bytes a domain. */
    static byte[] file19(int bodyLength, int nameLength) throws Exception {
        // Body offsets are: brhId at 0, card number at 8, consume limit at 30, name at 42, and ID
        // number at 43 + nameLength. That puts the ID number at 63 for a 20-byte name and at 103
        // for a 60-byte one.
        byte[] body = new byte[bodyLength];
        System.arraycopy(hex("1234567890"), 0, body, 0, 5);
        System.arraycopy(hex("08810280010000000018"), 0, body, 8, 10);
        System.arraycopy(hex("000186a0"), 0, body, 30, 4);
        byte[] name = "张三".getBytes(Charset.forName("GBK"));
        System.arraycopy(name, 0, body, 42, name.length);
        System.arraycopy("110101".getBytes(), 0, body, 43 + nameLength, 6);
        // The domain fills body bytes 165 to 179 with spaces around it and is expected back
        // trimmed.
        if (bodyLength >= 180) System.arraycopy(" jz.example    ".getBytes(), 0, body, 165, 15);
        byte[] all = new byte[12 + bodyLength];
        // The AID header plus two more bytes make the 12 bytes ahead of the body.
        System.arraycopy(hex(AID + "0000"), 0, all, 0, 12);
        System.arraycopy(body, 0, all, 12, bodyLength);
        return all;
    }

    @Test
    public void parse19TakesTheNameLengthFromTheBodyLength() throws Exception {
        CardFile19 shortName = CardFile19.parse(file19(108, 20));
        assertEquals("1234567890", shortName.getBrhId());
        // The leading 0 nibble of the 10 BCD bytes must be dropped, leaving 19 digits.
        assertEquals("8810280010000000018", shortName.getCardNumber());
        assertEquals(100000, shortName.getConsumeLimit());
        assertEquals("张三", shortName.getName().trim());
        assertEquals("110101", shortName.getIdNumber().substring(0, 6));
        assertNull(shortName.getDomain());

        CardFile19 longName = CardFile19.parse(file19(180, 60));
        assertEquals("110101", longName.getIdNumber().substring(0, 6));
        assertEquals("jz.example", longName.getDomain());
    }

    @Test
    public void parse19LeavesShortDataUnread() {
        // 99 bytes must not throw, and the card number stays null.
        assertNull(CardFile19.parse(new byte[99]).getCardNumber());
    }
}
