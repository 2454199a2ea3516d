package com.selratro.pos.entities.mactags;

import com.alibaba.fastjson.JSON;
import org.apache.commons.codec.binary.Base64;
import com.selratro.ccks.utils.StringUtils;
import org.apache.commons.lang3.ArrayUtils;
import com.selratro.expos.ccks.cretificate.utils.ByteUtil;
import com.selratro.pos.entities.enums.StandardsEnum;
import com.selratro.pos.exceptions.SoftposRuntimeException;

import org.slf4j.LoggerFactory;

/**
 * Holds one CCKS trade record. tradJSON parses a raw trade tag into a fresh instance, and the
 * standard is pinned to CCKS.
 */
public class CcksTrade extends TradeInfo {

    public String cityCode;            //城市编码     2  ArrayToHexStr
    public String cardno;              //卡号 10      Bcd2String
    public String aid;                 //AID 12       ArrayToHexStr
    public byte cardAppType;           //公交卡应用类型1
    public short cardTradeSn;          //卡交易序号  2  ByteUtil.getShort()
    public byte cardWalletFlag;        //公交卡钱包标识 1
    public int cardTradeMoney;         //卡交易金额4  ByteUtil.getInt()
    public byte cardTradeType;         //卡交易类型 1
    public String termNo;              //终端机编号  6   ArrayToHexStr
    public int termTradeSn;            //终端交易序列号 4  ByteUtil.getInt()
    public String tradeDate;           //交易日期 4      ByteUtil.bcd2Str()
    public String tradeTime;           //交易时间 3      ByteUtil.bcd2Str()
    public byte tacSize;               //tac 长度    1
    public String tac;                 //交易验证  tacSize  ByteUtil.ByteArrayToHexString()
    public int balance;                //余额 4       ByteUtil.getInt()
    public int balanceBeforePurchase;  //消费前余额 4  ByteUtil.getInt()
    public byte[] retain;              //保留位 4      ArrayUtils.subarray()
    public StandardsEnum standard;

    /**
     * The standard is set here, so serialized JSON always carries "CCKS" for
     * TradeInfo.getStandardFromTac to read back.
     */
    public CcksTrade() {
        LoggerFactory.getLogger(CcksTrade.class);
        standard = StandardsEnum.CCKS;
    }

    /**
     * 将以F结尾的hex的padding去除， tailPadding
     */
    public final String stripTrailingPadding(String value) {
        int i = value.length() - 1;
        char[] cs = value.toCharArray();
        // Only uppercase 'F' is stripped, so callers must uppercase first. The loop stops at i >
        // 0, so the first character always survives: "A0FF" gives "A0" and "FFFF" gives "F". An
        // empty string is returned as is.
        while (i > 0 && cs[i] == 'F') {
            cs[i] = ' ';
            i--;
        }
        return new String(cs).trim();
    }

    public String getAid() {
        return aid;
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

    public String getCardno() {
        return cardno;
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

    public byte getTac_size() {
        return tacSize;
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
        // Serializes through the getters and returns URL-safe Base64 of the JSON text. The
        // "standard" key in it is what getStandardFromTac later switches on.
        String fastJSON = JSON.toJSONString(this);
        return Base64.encodeBase64URLSafeString(fastJSON.getBytes());
    }

    public void setAid(String aid) {
        this.aid = aid;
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

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public void setCity_code(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setRetain(byte[] retain) {
        this.retain = retain;
    }

    public void setStandard(StandardsEnum standard) {
        // Any other value, including null, throws. This stops a deserialized or reused object from
        // changing its standard.
        if (standard != StandardsEnum.CCKS) {
            throw new SoftposRuntimeException("异常的卡标准"+standard);
        }
        this.standard = StandardsEnum.CCKS;
    }

    public void setTac(String tac) {
        this.tac = tac;
    }

    public void setTac_size(byte tacSize) {
        this.tacSize = tacSize;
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
        // Tag layout: city 0-1, BCD card number 2-11, AID 12-23, then single bytes and ints up to
        // 49, and the TAC length at 50. With tacSize 4, the TAC is 51-54, balance 55-58, prior
        // balance 59-62 and retain 63-66, so the tag must hold 51 + tacSize + 12 bytes.
        CcksTrade ttac = new CcksTrade();
        ttac.setCity_code(ByteUtil.ByteArrayToHexString(tradeTag, 0, 2));
        // Leading BCD zeros are dropped, so a number padded to 20 digits keeps only its
        // significant digits.
        ttac.setCardno(StringUtils.removeLeft(ByteUtil.bcd2Str(tradeTag, 2, 10), '0'));
        // Uppercased before stripping because stripTrailingPadding matches only 'F'.
        ttac.setAid(stripTrailingPadding(ByteUtil.ByteArrayToHexString(tradeTag, 12, 12).toUpperCase()));

        ttac.setCard_app_type(tradeTag[24]);
        ttac.setCard_trade_sn(ByteUtil.getShort(tradeTag, 25));
        ttac.setCard_wallet_flag(tradeTag[27]);
        ttac.setCard_trade_money(ByteUtil.getInt(tradeTag, 28));
        ttac.setCard_trade_type(tradeTag[32]);

        ttac.setTerm_no(ByteUtil.ByteArrayToHexString(tradeTag, 33, 6));
        ttac.setTerm_trade_sn(ByteUtil.getInt(tradeTag, 39));
        ttac.setTrade_date(ByteUtil.bcd2Str(tradeTag, 43, 4));
        ttac.setTrade_time(ByteUtil.bcd2Str(tradeTag, 47, 3));

        // Every offset after the TAC is shifted by this length byte, so the fields from here on
        // depend on it being read first.
        ttac.setTac_size(tradeTag[50]);

        ttac.setTac(ByteUtil.ByteArrayToHexString(tradeTag, 51, ttac.getTac_size()));
        int offset = 51 + ttac.getTac_size();
        ttac.setBalance(ByteUtil.getInt(tradeTag, offset));
        ttac.setBalance_before_purchase(ByteUtil.getInt(tradeTag, offset + 4));
        offset += 8;
        ttac.setRetain(ArrayUtils.subarray(tradeTag, offset, offset + 4));

        return JSON.toJSONString(ttac);

    }

}
