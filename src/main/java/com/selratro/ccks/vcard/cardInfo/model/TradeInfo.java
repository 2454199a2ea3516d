/*
 * Holds the details of one card trade: the balances and trade amount as ints, and the branch, card
 * serial, terminal, TAC, date and time values as strings. The field names are camelCase, but most
 * accessors use underscore forms, so JavaBeans introspection reports properties such as card_sn
 * and term_no while direct field access sees cardSn and termNo.
 */
package com.selratro.ccks.vcard.cardInfo.model;

public class TradeInfo {
    public int balance;
    public String brhId;
    public String cardSn;
    public int cardTradeMoney;
    public String cardTradeType;
    /**
     * Exposed through getBalance_befor_purchase and setBalance_befor_purchase, so its bean
     * property is balance_befor_purchase rather than balanceBeforPurchase.
     */
    public int balanceBeforPurchase;
    public String tac;
    public String termNo;
    public String termTradeSn;
    public String tradeDate;
    public String tradeTime;

    /**
     * Only balance, brhId and tac have accessors whose bean names match their field names.
     */
    public int getBalance() {
        return balance;
    }

    public int getBalance_befor_purchase() {
        return balanceBeforPurchase;
    }

    public String getBrhId() {
        return brhId;
    }

    public String getCard_sn() {
        return cardSn;
    }

    public int getCard_trade_money() {
        return cardTradeMoney;
    }

    public String getCard_trade_type() {
        return cardTradeType;
    }

    public String getTac() {
        return tac;
    }

    public String getTerm_no() {
        return termNo;
    }

    public String getTerm_trade_sn() {
        return termTradeSn;
    }

    public String getTrade_date() {
        return tradeDate;
    }

    public String getTrade_time() {
        return tradeTime;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setBalance_befor_purchase(int balance_befor_purchase) {
        this.balanceBeforPurchase = balance_befor_purchase;
    }

    public void setBrhId(String brhId) {
        this.brhId = brhId;
    }

    public void setCard_sn(String card_sn) {
        this.cardSn = card_sn;
    }

    /**
     * The money and balance values are plain ints with no unit or range check here, and an unset
     * one reads 0.
     */
    public void setCard_trade_money(int card_trade_money) {
        this.cardTradeMoney = card_trade_money;
    }

    public void setCard_trade_type(String card_trade_type) {
        this.cardTradeType = card_trade_type;
    }

    public void setTac(String tac) {
        this.tac = tac;
    }

    public void setTerm_no(String term_no) {
        this.termNo = term_no;
    }

    public void setTerm_trade_sn(String term_trade_sn) {
        this.termTradeSn = term_trade_sn;
    }

    public void setTrade_date(String trade_date) {
        this.tradeDate = trade_date;
    }

    public void setTrade_time(String trade_time) {
        this.tradeTime = trade_time;
    }
}
