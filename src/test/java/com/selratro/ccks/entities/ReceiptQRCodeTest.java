/*
 * Checks how receipt QR payloads are parsed, with the byte lengths at which each parser must
 * throw: personal codes come from the 22-byte buffer that personal() builds, business codes from
 * 21 ASCII bytes, and readable headers from length-prefixed fields.
 */
package com.selratro.ccks.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selratro.ccks.enums.CodeType;
import com.selratro.ccks.utils.ByteUtils;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ReceiptQRCodeTest {

    /**
     * The buffer holds 6 ASCII header bytes, then 10 BCD bytes of card number, then 6 BCD bytes of
     * amount. The card must pack to exactly 10 bytes, so it needs 19 or 20 digits; an odd count
     * gains a leading zero nibble. The amount needs 12 digits, or arraycopy throws.
     */
    static byte[] personal(String card, String amount) {
        byte[] data = new byte[22];
        System.arraycopy("110010".getBytes(StandardCharsets.US_ASCII), 0, data, 0, 6);
        System.arraycopy(ByteUtils.str2Bcd(card), 0, data, 6, 10);
        System.arraycopy(ByteUtils.str2Bcd(amount), 0, data, 16, 6);
        return data;
    }

    @Test
    public void personalCodeDropsOnlyThePadOfAnOddCardNumber() {
        // The pad nibble of the 19-digit card must not come back. The amount 000000012300 is
        // expected without its leading zeros, as 12300.
        PersonalReceiptQRCode code = PersonalReceiptQRCode.convertByteToCode(personal("6217000010000000019", "000000012300"));
        assertEquals("110010", code.getCodeHead());
        assertEquals("6217000010000000019", code.getCardNumber());
        assertEquals("12300", code.getAmount());
        assertEquals(CodeType.PERSONAL_RECEIPT_QR_CODE, code.getCodeType());
    }

    @Test
    public void personalCodeKeepsEveryDigitOfA20DigitCardNumber() {
        assertEquals("62170000100000000195",
                PersonalReceiptQRCode.convertByteToCode(personal("62170000100000000195", "000000000001")).getCardNumber());
    }

    @Test(expected = RuntimeException.class)
    public void personalCodeRefusesShortData() {
        // This is one byte short of the 22 that personal() produces.
        PersonalReceiptQRCode.convertByteToCode(new byte[21]);
    }

    @Test
    public void businessCodeReadsTheMerchantNumber() {
        // Six header characters and a 15-digit merchant number make 21 bytes.
        byte[] data = "010010898310048160001".getBytes(StandardCharsets.US_ASCII);
        BusinessReceiptQRCode code = (BusinessReceiptQRCode) BusinessReceiptQRCode.convertByteToCode(data);
        assertEquals("898310048160001", code.getMerchantNumber());
    }

    @Test(expected = RuntimeException.class)
    public void businessCodeRefusesShortData() {
        BusinessReceiptQRCode.convertByteToCode(new byte[20]);
    }

    @Test
    public void headerReadsLengthPrefixedCardNumberAndAid() {
        // The first byte, 12, counts the bytes after it (1 + 4 + 1 + 6). Next come the card-number
        // length 4 and its ASCII digits, then the AID length 6 and its characters.
        byte[] data = {12, 4, '1', '2', '3', '4', 6, 'A', '0', '0', '0', '0', '6'};
        QRReadableHeader h = QRReadableHeader.parse(data);
        assertEquals(12, h.getInfoLength());
        assertEquals("1234", h.getCardNumber());
        assertEquals(6, h.getAIDLength());
        assertEquals("A00006", h.getAID());
    }

    @Test
    public void headerWithoutCardNumberStillReadsTheAid() {
        // A card-number length of 0 must give null rather than an empty string, and the AID is
        // still read straight after it.
        QRReadableHeader h = QRReadableHeader.parse(new byte[] {3, 0, 2, 'A', 'B'});
        assertNull(h.getCardNumber());
        assertEquals("AB", h.getAID());
    }
}
