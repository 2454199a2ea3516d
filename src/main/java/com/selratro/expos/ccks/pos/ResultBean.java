/*
 * Mutable holder for executeTransaction's outcome: the last type and step, the return code and the
 * success flag. It also holds whichever of balance, card number, trade record and card files 15,
 * 16 or 19 were filled for that transaction type. Fields not filled keep their defaults of null, 0
 * or false.
 */
package com.selratro.expos.ccks.pos;

@Deprecated
public class ResultBean {
    /**
     * The last type code reported by a native step. checkHasAid reads this to decide whether the
     * AID exists.
     */
    public byte type;
    public String cmd;
    public boolean successful = false;//表示本套流程是否成功
    public TradeLogVo tradeLogVo;//读取到的交易记录
    /**
     * Starts at 1 to match executeTransaction's first step, then holds the step reported last.
     */
    public int currentStep = 1;//当前进行到第几步操作

    /**
     * 34 after a failed card exchange, the bean's loop number after type 2, and 0 otherwise.
     */
    public int retCode; //返回码
    public String cardNumber;//卡号
    /**
     * Filled only for purchase, recharge and balance queries. A 0 alone does not show whether the
     * balance was read.
     */
    public int balance;//卡余额
    public CardFile19 cardFile19;
    public CardFile15 cardFile15;
    public CardFile16 cardFile16;


    public int getBalance() {
        return balance;
    }

    public CardFile15 getCardFile15() {
        return cardFile15;
    }

    public CardFile16 getCardFile16() {
        return cardFile16;
    }

    public CardFile19 getCardFile19() {
        return cardFile19;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCmd() {
        return cmd;
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public int getRetCode() {
        return retCode;
    }

    public TradeLogVo getTradeLogVo() {
        return tradeLogVo;
    }

    public byte getType() {
        return type;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setCardFile15(CardFile15 cardFile15) {
        this.cardFile15 = cardFile15;
    }

    public void setCardFile16(CardFile16 cardFile16) {
        this.cardFile16 = cardFile16;
    }

    public void setCardFile19(CardFile19 cardFile19) {
        this.cardFile19 = cardFile19;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public void setTradeLogVo(TradeLogVo tradeLogVo) {
        this.tradeLogVo = tradeLogVo;
    }

    public void setType(byte type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // cmd is left out of this text.
        return "ResultBean{" +
            "type=" + type +
            ", successful=" + successful +
            ", tradeLogVo=" + tradeLogVo +
            ", currentStep=" + currentStep +
            ", retCode=" + retCode +
            ", cardNumber='" + cardNumber + '\'' +
            ", balance=" + balance +
            ", cardFile19=" + cardFile19 +
            ", cardFile15=" + cardFile15 +
            ", cardFile16=" + cardFile16 +
            '}';
    }
}
