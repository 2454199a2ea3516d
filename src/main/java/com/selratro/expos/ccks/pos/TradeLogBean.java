/*
 * Plain holder of raw bytes for one trade log record, with no parsing or validation here. The
 * snake_case accessors map onto the camelCase fields; for example, getTrede_time and setTrede_time
 * read and write tradeTime. Setters store the array reference they are given, so a later change to
 * the caller's array shows through this object.
 */
package com.selratro.expos.ccks.pos;

@Deprecated
public class TradeLogBean {
    public byte[] cityCode;
    public byte[] cardSn;
    /**
     * cardAppType and cardWalletFlag are single bytes. All other fields are arrays whose lengths
     * are set by whoever fills them.
     */
    public byte cardAppType;
    public byte[] cardTradeSn;
    public byte cardWalletFlag;
    public byte[] termNo;
    public byte[] cardTradeType;
    public byte[] termTradeSn;
    public byte[] cardTradeMoney;
    public byte[] tradeDate;
    public byte[] tradeTime;
    public byte[] tac;
    public byte[] retain;
    public byte[] balanceBeforePurchase;
    public byte[] balance;


    public byte[] getCity_code() {
        return cityCode;
    }

    public void setCity_code(byte[] city_code) {
        this.cityCode = city_code;
    }

    public byte[] getCard_sn() {
        return cardSn;
    }

    public void setCard_sn(byte[] card_sn) {
        this.cardSn = card_sn;
    }

    public byte getCard_app_type() {
        return cardAppType;
    }

    public void setCard_app_type(byte card_app_type) {
        this.cardAppType = card_app_type;
    }

    public byte[] getCard_trade_sn() {
        return cardTradeSn;
    }

    public void setCard_trade_sn(byte[] card_trade_sn) {
        this.cardTradeSn = card_trade_sn;
    }

    public byte getCard_wallet_flag() {
        return cardWalletFlag;
    }

    public void setCard_wallet_flag(byte card_wallet_flag) {
        this.cardWalletFlag = card_wallet_flag;
    }

    public byte[] getTerm_no() {
        return termNo;
    }

    public void setTerm_no(byte[] term_no) {
        this.termNo = term_no;
    }

    public byte[] getCard_trade_type() {
        return cardTradeType;
    }

    public void setCard_trade_type(byte[] card_trade_type) {
        this.cardTradeType = card_trade_type;
    }

    public byte[] getTerm_trade_sn() {
        return termTradeSn;
    }

    public void setTerm_trade_sn(byte[] term_trade_sn) {
        this.termTradeSn = term_trade_sn;
    }

    public byte[] getCard_trade_money() {
        return cardTradeMoney;
    }

    public void setCard_trade_money(byte[] card_trade_money) {
        this.cardTradeMoney = card_trade_money;
    }

    public byte[] getTrade_date() {
        return tradeDate;
    }

    public void setTrade_date(byte[] trade_date) {
        this.tradeDate = trade_date;
    }

    public byte[] getTrede_time() {
        return tradeTime;
    }

    public void setTrede_time(byte[] trede_time) {
        this.tradeTime = trede_time;
    }

    public byte[] getTac() {
        return tac;
    }

    public void setTac(byte[] tac) {
        this.tac = tac;
    }

    public byte[] getRetain() {
        return retain;
    }

    public void setRetain(byte[] retain) {
        this.retain = retain;
    }

    public byte[] getBalance_before_purchase() {
        return balanceBeforePurchase;
    }

    public void setBalance_before_purchase(byte[] balance_before_purchase) {
        this.balanceBeforePurchase = balance_before_purchase;
    }

    /**
     * Returns balance, which is a separate field from balanceBeforePurchase.
     */
    public byte[] getBalance() {
        return balance;
    }

    public void setBalance(byte[] balance) {
        this.balance = balance;
    }
}
