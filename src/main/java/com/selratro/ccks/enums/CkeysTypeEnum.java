package com.selratro.ccks.enums;

/**
 * Key set used by encData/decData. Only the 80-domain set is named by the code; its index goes
 * to the older native library as cpkType and is not known from this code (80 is assumed).
 */
public enum CkeysTypeEnum {
  CKEYS80("CKEYS80", 80);

  public final String name;
  public final int index;

  CkeysTypeEnum(String name, int index) {
    this.name = name;
    this.index = index;
  }

  public int getIndex() {
    return index;
  }

  public String getName() {
    return name;
  }
}
