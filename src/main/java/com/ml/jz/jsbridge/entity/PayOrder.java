package com.ml.jz.jsbridge.entity;

import app.core.bridge.annotation.JsParam;

/**
 * Order from JavaScript; orderSn and orderAmount bind to order_sn and order_amount.
 */
public class PayOrder {
    public String goodsName;
    @JsParam("order_sn")
    public String orderSn;

    @JsParam("order_amount")
    public String orderAmount;
}
