/*
 * Checks how JPurchaseInfoUtil relays APDUs to a PlayedCard. Each card answer goes back to the
 * caller unchanged. Around a successful debit, the code reads the balance before and after, plus
 * the trade record, and reports them once through the notify callback. A continue command reports
 * through a separate callback. Both callbacks are static, so every test instance registers fresh
 * ones, and @After clears them so that later tests cannot see them.
 */
package com.selratro.ccks.vcard.cardInfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selratro.ccks.utils.Hex;
import com.selratro.ccks.vcard.cardInfo.model.JPurchaseInfoRes;
import com.selratro.ccks.vcard.cardInfo.model.ResponseInfo;
import com.selratro.ccks.vcard.cardInfo.model.TradeInfo;
import com.selratro.ccks.vcard.constant.APDUConsts;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class JPurchaseInfoUtilTest {

    /**
     * Lc 0F is 15 bytes: the terminal trade number 00000007, a 4-byte date, a 3-byte time and 4
     * more bytes.
     */
    static final String PURCHASE = APDUConsts.purchaseApdu + "0F" + "00000007" + "20240102" + "103000" + "0A0B0C0D";

    final List<ResponseInfo<JPurchaseInfoRes>> done = new ArrayList<>();
    int continued;

    {
        JPurchaseInfoUtil.setNotify(done::add);
        JPurchaseInfoUtil.setOnContinueNotify(() -> continued++);
    }

    @After
    public void clearCallbacks() {
        JPurchaseInfoUtil.setNotify(null);
        JPurchaseInfoUtil.setOnContinueNotify(null);
    }

    @Test
    public void purchaseRelaysTheDebitAndReportsTheTradeRecord() throws Exception {
        // The expected order is: balance 000003E8 (1000), then the debit, then the record read,
        // then balance 00000384 (900).
        PlayedCard card = new PlayedCard()
                .on("805C0002", "000003E8" + "9000")
                .on(PURCHASE, "11223344" + "55667788" + "9000")
                .on("00B201C400", "0012" + "000000" + "00000064" + "06" + "112233445566" + "20240102" + "103000" + "9000")
                .on("805C0002", "00000384" + "9000");
        byte[] answer = JPurchaseInfoUtil.excCommand(Hex.decodeHex(PURCHASE), card);
        card.assertDone();
        assertArrayEquals(Hex.decodeHex("11223344556677889000"), answer);
        assertEquals(1, done.size());
        assertEquals("0000", done.get(0).getReCode());
        JPurchaseInfoRes res = done.get(0).getData();
        assertEquals("0012", res.getTradeNo());
        assertEquals(APDUConsts.aid, res.getRouteInfo().getAid());
        TradeInfo t = res.getTradeInfo();
        // The before and after balances come from the two balance reads, and the money comes from
        // the record. The TAC is the first 4 bytes of the debit answer, while term_trade_sn is
        // taken from the command.
        assertEquals(1000, t.getBalance_befor_purchase());
        assertEquals(900, t.getBalance());
        assertEquals(100, t.getCard_trade_money());
        assertEquals("06", t.getCard_trade_type());
        assertEquals("112233445566", t.getTerm_no());
        assertEquals("00000007", t.getTerm_trade_sn());
        assertEquals("20240102", t.getTrade_date());
        assertEquals("103000", t.getTrade_time());
        assertEquals("11223344", t.getTac());
    }

    @Test
    public void refusedPurchaseIsRelayedWithoutReport() throws Exception {
        PlayedCard card = new PlayedCard()
                .on("805C0002", "000003E8" + "9000")
                .on(PURCHASE, "9401");
        assertArrayEquals(Hex.decodeHex("9401"), JPurchaseInfoUtil.excCommand(Hex.decodeHex(PURCHASE), card));
        card.assertDone();
        assertEquals(0, done.size());
    }

    @Test
    public void continueAnsweredWith9000NotifiesOnce() throws Exception {
        String prove = APDUConsts.purchaseContinue + "000002" + "0012";
        // The same APDU is answered 9000 through continueCommand and 6985 through excCommand, and
        // only one notification is expected across both calls.
        PlayedCard card = new PlayedCard().on(prove, "AABBCCDD11223344" + "9000").on(prove, "6985");
        JPurchaseInfoUtil.continueCommand(Hex.decodeHex(prove), card);
        JPurchaseInfoUtil.excCommand(Hex.decodeHex(prove), card);
        card.assertDone();
        assertEquals(1, continued);
    }

    @Test
    public void otherCommandsAreRelayedAsTheyAre() throws Exception {
        PlayedCard card = new PlayedCard().on("00A4040008A000000632010105", "6F00" + "9000");
        assertArrayEquals(Hex.decodeHex("6F009000"), JPurchaseInfoUtil.excCommand(Hex.decodeHex("00A4040008A000000632010105"), card));
        // An empty script fails on any APDU sent to it. So continueCommand must send nothing for a
        // command that is not a continue, and it must return null.
        assertNull(JPurchaseInfoUtil.continueCommand(Hex.decodeHex(PURCHASE), new PlayedCard()));
        assertEquals(0, done.size() + continued);
    }
}
