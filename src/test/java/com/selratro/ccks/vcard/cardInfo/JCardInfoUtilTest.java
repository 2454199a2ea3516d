/*
 * Drives the load steps of JCardInfoUtil against a PlayedCard, whose script fixes both the APDUs
 * sent and their order. The tests then check how the card's answers are cut into JRechCardInfoRes
 * and SellApplyCardInfo fields. cardInfo() supplies the reads shared by both load tests.
 * getSellApplyInfo is given issue files that were already read and asks the card only for random
 * bytes.
 */
package com.selratro.ccks.vcard.cardInfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selratro.ccks.utils.Hex;
import com.selratro.ccks.vcard.cardInfo.model.JRechCardInfoReq;
import com.selratro.ccks.vcard.cardInfo.model.JRechCardInfoRes;
import com.selratro.ccks.vcard.cardInfo.model.ResponseInfo;
import com.selratro.ccks.vcard.cardInfo.model.SellApplyCardInfo;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class JCardInfoUtilTest {

    static JRechCardInfoReq request() {
        JRechCardInfoReq req = new JRechCardInfoReq();
        // The amount 100 goes out as the four-byte value 00000064 in the initialise command.
        req.setTransAmount(100);
        req.setTerminalNo("112233445566");
        req.setTransDate("20240102");
        req.setTransTime("103000");
        return req;
    }

    /** Card files 0015 and 0017 and the balance, as readCardInfo asks for them. */
    static PlayedCard cardInfo(PlayedCard card) {
        // File 0015 gives 8 bytes of brhId, 2 skipped bytes and a 10-byte cardSn. The balance read
        // gives 000003E8, which is 1000. File 0017 gives the city code after 6 bytes and the card
        // type after 2 more.
        return card.on("00B0950000", "0102030405060708" + "0000" + "11223344556677889900" + "9000")
                .on("805C0002", "000003E8" + "9000")
                .on("00B0970000", "000000000000" + "5710" + "0000" + "01" + "9000");
    }

    @Test
    public void initForLoadReadsTheCardAndInitialisesTheLoad() throws Exception {
        // Lc 0B covers 11 data bytes: 01, the 4-byte amount and the 6-byte terminal number. The
        // answer is read as balance, tradeNo, two unchecked bytes, random and mac1.
        PlayedCard card = cardInfo(new PlayedCard().on("00A4040008A000000632010105", "9000"))
                .on("805000020B01" + "00000064" + "112233445566", "000003E8" + "0012" + "0001" + "A1B2C3D4" + "0A0B0C0D" + "9000");
        ResponseInfo<JRechCardInfoRes> res = JCardInfoUtil.initForLoad(request(), card);
        card.assertDone();
        assertEquals("0000", res.getReCode());
        JRechCardInfoRes info = res.getData();
        assertEquals("0102030405060708", info.brhId);
        assertEquals("11223344556677889900", info.cardSn);
        assertEquals("5710", info.cityCode);
        assertEquals("01", info.cardType);
        assertArrayEquals(Hex.decodeHex("000003E8"), info.realBalance);
        assertArrayEquals(Hex.decodeHex("0012"), info.tradeNo);
        assertArrayEquals(Hex.decodeHex("A1B2C3D4"), info.random);
        assertArrayEquals(Hex.decodeHex("0A0B0C0D"), info.mac1);
        // transDateTime is the request date and time joined together.
        assertEquals("20240102103000", info.transDateTime);
    }

    @Test
    public void initForLoadRefusedByTheCardAnswers0001() throws Exception {
        PlayedCard card = cardInfo(new PlayedCard().on("00A4040008A000000632010105", "9000"))
                .on("805000020B01" + "00000064" + "112233445566", "9406");
        ResponseInfo<JRechCardInfoRes> res = JCardInfoUtil.initForLoad(request(), card);
        assertEquals("0001", res.getReCode());
        assertNull(res.getData());
    }

    @Test
    public void creditForLoadReturnsTacBalanceAndRandom() throws Exception {
        // The credit command is scripted ahead of the cardInfo reads, so it must be sent first.
        // Its Lc 0B counts the 4-byte date, the 3-byte time and the 4-byte value passed in.
        PlayedCard card = cardInfo(new PlayedCard().on("805200000B" + "20240102" + "103000" + "00000001", "55667788" + "9000"))
                .on("805C0302", "0000044C" + "9000")
                .on("0084000004", "A1B2C3D4" + "9000");
        ResponseInfo<JRechCardInfoRes> res = JCardInfoUtil.creditForLoad(request(), "00000001", "0012", card);
        card.assertDone();
        assertEquals("0000", res.getReCode());
        assertEquals("55667788", res.getData().tac);
        assertArrayEquals(Hex.decodeHex("0000044C"), res.getData().realBalance);
        // tradeNo comes from the argument passed in, not from any card answer.
        assertArrayEquals(Hex.decodeHex("0012"), res.getData().tradeNo);
        assertArrayEquals(Hex.decodeHex("A1B2C3D4"), res.getData().random);
    }

    @Test
    public void sellApplyInfoCutsTheIssueFiles() {
        Map<String, byte[]> files = new HashMap<>();
        // B001 holds brhId, 2 skipped bytes, cardSn, the start date and the valid date. B003 is
        // cut the same way as file 0017 in the load tests.
        files.put("B001", Hex.decodeHex("0102030405060708" + "0000" + "AABBCCDDEEFF00112233" + "20240101" + "20341231"));
        files.put("B003", Hex.decodeHex("000000000000" + "5710" + "0000" + "02"));
        SellApplyCardInfo info = JCardInfoUtil.getSellApplyInfo(files, new PlayedCard().on("0084000004", "A1B2C3D4" + "9000"));
        assertEquals("0102030405060708", info.brhId);
        assertEquals("AABBCCDDEEFF00112233", info.cardSn);
        assertEquals("5710", info.cityCode);
        assertEquals("02", info.cardType);
        assertEquals("20240101", info.startDate);
        assertEquals("20341231", info.validDate);
        assertEquals("A1B2C3D4", info.random);
        // fileInfo must be the whole of B001 as upper-case hex.
        assertEquals("01020304050607080000AABBCCDDEEFF001122332024010120341231", info.fileInfo);
    }
}
