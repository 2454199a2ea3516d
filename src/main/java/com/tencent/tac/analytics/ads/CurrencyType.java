/*
 * Currency labels that tell which unit a PayEvent's money amount uses.
 */
package com.tencent.tac.analytics.ads;

public enum CurrencyType {
    CNY,
    USD
}
