/*
 * Holds the details of one payment (order ID, amount, payment channel and currency), filled once
 * by the constructor and read back through getters; the fields are also public, so code can change
 * them directly.
 */
package com.tencent.tac.analytics.ads;

import androidx.annotation.NonNull;

public class PayEvent {
    public CurrencyType currencyType;
    public double money;
    public String orderId;
    public String payChannel;

    public PayEvent(@NonNull String orderId, double money, @NonNull String payChannel, @NonNull CurrencyType currencyType) {
        this.orderId = orderId;
        this.payChannel = payChannel;
        this.currencyType = currencyType;
        this.money = money;
    }

    @NonNull
    public CurrencyType getCurrencyType() {
        return this.currencyType;
    }

    public double getMoney() {
        return this.money;
    }

    @NonNull
    public String getOrderId() {
        return this.orderId;
    }

    @NonNull
    public String getPayChannel() {
        return this.payChannel;
    }
}
