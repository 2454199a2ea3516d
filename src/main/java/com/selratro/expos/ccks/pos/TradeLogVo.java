/*
 * Holds one card transaction record as plain public fields, with a getter and setter for each
 * field and a toString for text output. No value is checked or derived: each setter stores its
 * argument as given and each getter returns the field, so the fields and the accessors are two
 * views of the same state. The accessor names and toString labels use snake_case spellings such as
 * card_trade_sn, while the fields are camelCase.
 */
package com.selratro.expos.ccks.pos;

import java.util.Arrays;

@Deprecated
public class TradeLogVo {


    /**
     * 卡余额
     */
    public int balance;
    /**
     * 城市代码
     */
    public String cityCode;
    /**
     * 卡序列号
     */
    public String cardSn;
    /**
     * 卡片应用程序类型
     */
    public byte cardAppType;
    /**
     * 卡交易计数器（过程卡序列号）
     */
    public short cardTradeSn;
    /**
     * 卡钱包标识
     */
    public byte cardWalletFlag;
    /**
     * 交易金额
     */
    public int cardTradeMoney;
    /**
     * 卡片交易类型
     */
    public byte cardTradeType;
    /**
     * 终端机编号
     */
    public String termNo;
    /**
     * 终端机交易流水号
     */
    public int termTradeSn;
    /**
     * 交易日期
     */
    public String tradeDate;
    /**
     * 交易时间
     */
    public String tredeTime;
    /**
     * 认证码
     */
    public String tac;
    /**
     * 消费前卡余额
     */
    public int balanceBeforePurchase;
    /**
     * Raw reserved bytes. setRetain stores the array reference and getRetain returns it, so the
     * caller and this object share one array and changes on either side show on the other.
     */
    public byte[] retain;

    public int getBalance() {
        return balance;
    }

    /**
     * The getter reads balanceBeforePurchase directly, so its snake_case name and the camelCase
     * field can be renamed independently.
     */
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

    /**
     * cardTradeSn is a signed short, so counter values above 32767 read back negative. For
     * example, (short) 0x8001 is -32767 here and becomes 32769 only when masked with 0xFFFF.
     */
    public short getCard_trade_sn() {
        return cardTradeSn;
    }

    /**
     * The byte fields are signed as well: codes from 0x80 to 0xFF come back negative unless the
     * caller masks them with 0xFF.
     */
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

    /**
     * Keeps the tredeTime spelling in both accessor names. The date and the time are two separate
     * strings, and nothing here combines or parses them.
     */
    public String getTrede_time() {
        return tredeTime;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setBalance_before_purchase(int balance_before_purchase) {
        this.balanceBeforePurchase = balance_before_purchase;
    }

    public void setCard_app_type(byte card_app_type) {
        this.cardAppType = card_app_type;
    }

    public void setCard_sn(String card_sn) {
        this.cardSn = card_sn;
    }

    public void setCard_trade_money(int card_trade_money) {
        this.cardTradeMoney = card_trade_money;
    }

    public void setCard_trade_sn(short card_trade_sn) {
        this.cardTradeSn = card_trade_sn;
    }

    public void setCard_trade_type(byte card_trade_type) {
        this.cardTradeType = card_trade_type;
    }

    public void setCard_wallet_flag(byte card_wallet_flag) {
        this.cardWalletFlag = card_wallet_flag;
    }

    public void setCity_code(String city_code) {
        this.cityCode = city_code;
    }

    public void setRetain(byte[] retain) {
        this.retain = retain;
    }

    public void setTac(String tac) {
        this.tac = tac;
    }

    public void setTerm_no(String term_no) {
        this.termNo = term_no;
    }

    public void setTerm_trade_sn(int term_trade_sn) {
        this.termTradeSn = term_trade_sn;
    }

    public void setTrade_date(String trade_date) {
        this.tradeDate = trade_date;
    }

    public void setTrede_time(String trede_time) {
        this.tredeTime = trede_time;
    }

    @Override
    public String toString() {
        // Builds a one-line description with snake_case labels and single-quotes the String
        // fields. A null String prints as null. retain goes through Arrays.toString, so a two-byte
        // array prints as [1, 2] and a null array as null.
        return "TradeLogVo{" +
                "balance=" + balance +
                ", city_code='" + cityCode + '\'' +
                ", card_sn='" + cardSn + '\'' +
                ", card_app_type=" + cardAppType +
                ", card_trade_sn=" + cardTradeSn +
                ", card_wallet_flag=" + cardWalletFlag +
                ", card_trade_money=" + cardTradeMoney +
                ", card_trade_type=" + cardTradeType +
                ", term_no='" + termNo + '\'' +
                ", term_trade_sn=" + termTradeSn +
                ", trade_date='" + tradeDate + '\'' +
                ", trede_time='" + tredeTime + '\'' +
                ", tac='" + tac + '\'' +
                ", balance_before_purchase=" + balanceBeforePurchase +
                ", retain=" + Arrays.toString(retain) +
                '}';
    }

}
