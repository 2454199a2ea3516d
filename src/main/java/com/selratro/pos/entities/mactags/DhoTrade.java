/*
 * Parses a fixed-length card trade record into JSON, and encodes a populated instance as URL-safe
 * Base64, in the same way as CcksTrade but with no card number, AID or TAC length byte. Every
 * field sits at a constant offset and the TAC is always 4 bytes, so tradJSON reads bytes 0 through
 * 47. Unlike CcksTrade, the constructor leaves the standard unset and setStandard accepts any
 * value.
 */
package com.selratro.pos.entities.mactags;

import com.alibaba.fastjson.JSON;
import org.apache.commons.codec.binary.Base64;
import com.selratro.expos.ccks.cretificate.utils.ByteUtil;
import com.selratro.pos.entities.enums.StandardsEnum;

import org.slf4j.LoggerFactory;

public class DhoTrade extends TradeInfo {

    public String cityCode;
    public String cardSn;
    public byte cardAppType;
    public short cardTradeSn;
    public byte cardWalletFlag;
    public int cardTradeMoney;
    public byte cardTradeType;
    public String termNo;
    public int termTradeSn;
    public String tradeDate;
    public String tradeTime;
    public String tac;
    public int balance;
    public int balanceBeforePurchase;
    public byte[] retain;
    /**
     * Null unless set through setStandard. tradJSON never sets it, and fastjson skips null fields
     * by default, so no standard key is written. TradeInfo.getStandardFromTac then falls back to
     * DOH for that JSON.
     */
    public StandardsEnum standard;

    public DhoTrade() {
        LoggerFactory.getLogger(DhoTrade.class);
    }

    public int getBalance() {
        return balance;
    }

    public int getBalance_before_purchase() {
        return balanceBeforePurchase;
    }

    public byte getCard_app_type() {
        return cardAppType;
    }

    public String getCard_sn() {
        return cardSn;
    }

    public int getCard_trade_money() {
        return cardTradeMoney;
    }

    public short getCard_trade_sn() {
        return cardTradeSn;
    }

    public byte getCard_trade_type() {
        return cardTradeType;
    }

    public byte getCard_wallet_flag() {
        return cardWalletFlag;
    }

    public String getCity_code() {
        return cityCode;
    }

    public byte[] getRetain() {
        return retain;
    }

    public StandardsEnum getStandard() {
        return standard;
    }

    public String getTac() {
        return tac;
    }

    public String getTerm_no() {
        return termNo;
    }

    public int getTerm_trade_sn() {
        return termTradeSn;
    }

    public String getTrade_date() {
        return tradeDate;
    }

    public String getTrade_time() {
        return tradeTime;
    }

    @Override
    public String mackTac() {

        // Encodes this instance's current field values as JSON and then as URL-safe Base64; the
        // JSON includes a standard only if one was set.
        String fastJSON = JSON.toJSONString(this);
        return Base64.encodeBase64URLSafeString(fastJSON.getBytes());

    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setBalance_before_purchase(int balanceBeforePurchase) {
        this.balanceBeforePurchase = balanceBeforePurchase;
    }

    public void setCard_app_type(byte cardAppType) {
        this.cardAppType = cardAppType;
    }

    public void setCard_sn(String cardSn) {
        this.cardSn = cardSn;
    }

    public void setCard_trade_money(int cardTradeMoney) {
        this.cardTradeMoney = cardTradeMoney;
    }

    public void setCard_trade_sn(short cardTradeSn) {
        this.cardTradeSn = cardTradeSn;
    }

    public void setCard_trade_type(byte cardTradeType) {
        this.cardTradeType = cardTradeType;
    }

    public void setCard_wallet_flag(byte cardWalletFlag) {
        this.cardWalletFlag = cardWalletFlag;
    }

    public void setCity_code(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setRetain(byte[] retain) {
        this.retain = retain;
    }

    public void setStandard(StandardsEnum standard) {
        // No check here, unlike CcksTrade.setStandard, so any standard or null is stored.
        this.standard = standard;
    }

    public void setTac(String tac) {
        this.tac = tac;
    }

    public void setTerm_no(String termNo) {
        this.termNo = termNo;
    }

    public void setTerm_trade_sn(int termTradeSn) {
        this.termTradeSn = termTradeSn;
    }

    public void setTrade_date(String tradeDate) {
        this.tradeDate = tradeDate;
    }

    public void setTrade_time(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    @Override
    public String tradJSON(byte[] tradeTag) {
        // A fresh instance receives the parsed values, and this object's fields are not changed.
        DhoTrade dhoTrade = new DhoTrade();

        dhoTrade.setCity_code(ByteUtil.ByteArrayToHexString(tradeTag, 0, 2));
        // The 8 bytes at offset 2 are kept as hex, without the BCD decoding and zero stripping
        // that CcksTrade applies to its card number.
        dhoTrade.setCard_sn(ByteUtil.ByteArrayToHexString(tradeTag, 2, 8));

        dhoTrade.setCard_app_type(tradeTag[10]);
        dhoTrade.setCard_trade_sn(ByteUtil.getShort(tradeTag, 11));
        dhoTrade.setCard_wallet_flag(tradeTag[13]);
        dhoTrade.setCard_trade_money(ByteUtil.getInt(tradeTag, 14));
        dhoTrade.setCard_trade_type(tradeTag[18]);

        dhoTrade.setTerm_no(ByteUtil.ByteArrayToHexString(tradeTag, 19, 6));
        dhoTrade.setTerm_trade_sn(ByteUtil.getInt(tradeTag, 25));
        dhoTrade.setTrade_date(ByteUtil.bcd2Str(tradeTag, 29, 4));
        dhoTrade.setTrade_time(ByteUtil.bcd2Str(tradeTag, 33, 3));

        // The TAC length is fixed at 4 here, so the balances are read from the constant offsets 40
        // and 44.
        dhoTrade.setTac(ByteUtil.ByteArrayToHexString(tradeTag, 36, 4));

        dhoTrade.setBalance(ByteUtil.getInt(tradeTag, 40));
        dhoTrade.setBalance_before_purchase(ByteUtil.getInt(tradeTag, 44));
        // The reserved bytes are not read from the record; they are always four zero bytes.
        dhoTrade.setRetain(new byte[4]);

        return JSON.toJSONString(dhoTrade);

    }


}
