package com.selratro.ccks.enums;

/**
 * Trade type of the deprecated trade signing; callers only read getValue(), and no constant is
 * named anywhere in the code.
 */
public enum TradeEnum {
  ;

  public int value;

  public int getValue() {
    return value;
  }
}
