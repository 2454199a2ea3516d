/*
 * Lombok @Data holder for card sale or application values, all kept as strings, including the
 * start and valid dates and the random value.
 */
package com.selratro.ccks.vcard.cardInfo.model;

import lombok.Data;

@Data
public class SellApplyCardInfo {
    public String brhId;
    public String cityCode;
    public String cardSn;
    public String cardType;
    public String terminalNo;
    public String startDate;
    public String validDate;
    public String random;
    public String fileInfo;
}
