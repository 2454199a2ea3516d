/*
 * Holds the routing values of a purchase response, namely the city code, aid, an ifCsc string and
 * the card number, all plain strings with matching accessors.
 */
package com.selratro.ccks.vcard.cardInfo.model;

public class RouteInfo {
    public String cityCode;
    public String aid;
    public String ifCsc;
    public String cardNo;

    public String getAid() {
        return aid;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getIfCsc() {
        return ifCsc;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setIfCsc(String ifCsc) {
        this.ifCsc = ifCsc;
    }
}
