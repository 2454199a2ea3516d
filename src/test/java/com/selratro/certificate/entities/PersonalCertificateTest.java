/*
 * Builds personal certificates byte by byte in three layouts, chosen by the 6-character header,
 * and checks the fields PersonalCertificate.parse reads. Further tests cover a bare status word, a
 * single byte, truncated data and an unknown header. cert() and lv() reproduce the byte layout the
 * parser expects, so any change to that layout has to be made in both places.
 */
package com.selratro.certificate.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selratro.ccks.utils.ByteUtils;
import com.selratro.expos.ccks.cretificate.pos.exceptions.SoftCredentialsException;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

import org.junit.Test;

public class PersonalCertificateTest {

    static final String NAME = "\u5f20\u4e09";

    /**
     * The order is: ASCII header, 10-byte BCD serial, 12-byte BCD AID, then type '2' with 7 zero
     * bytes when typeAfterAid is set. Then come the LV client number and, for a person, type '1'
     * (when not already written), LV ID and LV GBK name. Last are the 8 BCD date bytes, the 4-byte
     * little-endian creation time and an optional 90 00.
     */
    static byte[] cert(String header, boolean typeAfterAid, boolean person, boolean status) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(header.getBytes());
        out.writeBytes(ByteUtils.str2Bcd("12345678901234567890"));
        out.writeBytes(ByteUtils.str2Bcd("A00000063201010500000001"));
        if (typeAfterAid) {
            out.write('2');
            out.writeBytes(new byte[7]);
        }
        lv(out, "C001".getBytes());
        if (person) {
            if (!typeAfterAid) {
                out.write('1');
            }
            lv(out, "ID0001".getBytes());
            lv(out, NAME.getBytes(Charset.forName("GBK")));
        }
        out.writeBytes(ByteUtils.str2Bcd("2020010120301231"));
        byte[] created = new byte[4];
        ByteUtils.putInt(created, 1600000000, 0);
        out.writeBytes(created);
        if (status) {
            out.writeBytes(new byte[] {(byte) 0x90, 0x00});
        }
        return out.toByteArray();
    }

    static void lv(ByteArrayOutputStream out, byte[] v) {
        // The length is written as a single byte, so each value must stay under 256 bytes.
        out.write(v.length);
        out.writeBytes(v);
    }

    static void assertCommon(PersonalCertificate c) {
        assertEquals("12345678901234567890", c.getCertificateSerialNo());
        assertEquals("A00000063201010500000001", c.getAID());
        assertEquals("C001", c.clientNo);
        assertEquals("20200101", c.startDate);
        assertEquals("20301231", c.endDate);
        // The little-endian int 1600000000 is expected back as its decimal text.
        assertEquals("1600000000", c.createDate);
        // This is expected in every layout, including layout three, whose data ends without 90 00.
        assertEquals("0x90,0x00", c.stateNumber);
    }

    @Test
    public void layoutOneHasTypeAfterClientNumber() throws Exception {
        PersonalCertificate c = PersonalCertificate.parse(cert("020000", false, true, true));
        assertCommon(c);
        assertEquals("1", c.getCertificateType());
        assertEquals("ID0001", c.getCertificateID());
        assertEquals(NAME, c.userName);
    }

    @Test
    public void layoutTwoHasTypeAfterAid() throws Exception {
        PersonalCertificate c = PersonalCertificate.parse(cert("A11100", true, true, true));
        assertCommon(c);
        assertEquals("2", c.getCertificateType());
        assertEquals("ID0001", c.getCertificateID());
        assertEquals(NAME, c.userName);
    }

    @Test
    public void layoutThreeHasNoPersonAndNoStatus() throws Exception {
        PersonalCertificate c = PersonalCertificate.parse(cert("023000", false, false, false));
        assertCommon(c);
        assertNull(c.userName);
    }

    @Test
    public void twoBytesAreABareStatusWord() throws Exception {
        // Exactly two bytes are read as a status word alone. A single byte gives null rather than
        // an exception.
        assertEquals("0x6A,0x82", PersonalCertificate.parse(new byte[] {0x6A, (byte) 0x82}).stateNumber);
        assertNull(PersonalCertificate.parse(new byte[] {0x6A}));
    }

    @Test(expected = SoftCredentialsException.class)
    public void truncatedDataIsInvalid() throws Exception {
        byte[] full = cert("020000", false, true, true);
        // The last 2 bytes are the status, so cutting 3 also removes one byte of the creation
        // time.
        PersonalCertificate.parse(Arrays.copyOf(full, full.length - 3));
    }

    @Test(expected = SoftCredentialsException.class)
    public void unknownHeaderIsInvalid() throws Exception {
        PersonalCertificate.parse(cert("030000", false, true, true));
    }
}
