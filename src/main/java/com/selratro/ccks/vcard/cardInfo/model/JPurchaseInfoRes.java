/*
 * Holds a purchase response as a trade number plus two nested objects: TradeInfo carries the card
 * transaction figures and RouteInfo carries the city, aid and card number. The accessors only
 * store and return the references that callers set.
 */
package com.selratro.ccks.vcard.cardInfo.model;

public class JPurchaseInfoRes {
    public String tradeNo;
    public TradeInfo tradeInfo;
    public RouteInfo routeInfo;

    public RouteInfo getRouteInfo() {
        return routeInfo;
    }

    public TradeInfo getTradeInfo() {
        return tradeInfo;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setRouteInfo(RouteInfo routeInfo) {
        this.routeInfo = routeInfo;
    }

    public void setTradeInfo(TradeInfo tradeInfo) {
        this.tradeInfo = tradeInfo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }
}
