/*
 * Lombok's @Data generates the accessors, equals, hashCode and toString for this recharge
 * response, which mixes string fields with raw byte arrays for the random value, trade number,
 * balances and mac1.
 */
package com.selratro.ccks.vcard.cardInfo.model;

import lombok.Data;

@Data
public class JRechCardInfoRes {
    public String brhId;

    public String cardSn;

    public byte[] random;

    public byte[] tradeNo;

    public String transType;

    public byte[] avalBalance;

    public String algoFlag;

    public byte[] realBalance;

    public String tac;

    public byte[] mac1;

    public int transAmount;

    public String terminalNo;

    public String transDate;

    public String transTime;

    public String cityCode;

    public byte[] beforeBalance;

    public String transDateTime;

    public String cardType;

    /**
     * Boxed Integer, so unlike the int transAmount it can stay null when no terminal sequence has
     * been set.
     */
    public Integer terminalSeq;


}
