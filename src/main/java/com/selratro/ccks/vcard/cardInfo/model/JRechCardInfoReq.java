/*
 * Carries a recharge card-info request made of a terminal number, the transaction date and time as
 * separate strings, and an integer amount, with plain accessors and no format checks.
 */
package com.selratro.ccks.vcard.cardInfo.model;

public class JRechCardInfoReq {
    public String terminalNo;

    public String transDate;

    public String transTime;

    /**
     * The amount is an int with no unit stated here, so it reads 0 when never set;
     * JRechCardInfoRes has a field with the same name and type.
     */
    public int transAmount;

    public String getTerminalNo() {
        return terminalNo;
    }

    public int getTransAmount() {
        return transAmount;
    }

    public String getTransDate() {
        return transDate;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public void setTransAmount(int transAmount) {
        this.transAmount = transAmount;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }
}
