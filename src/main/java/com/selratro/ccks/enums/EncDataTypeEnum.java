package com.selratro.ccks.enums;

/**
 * Data type passed to the native cipher calls. Only ENDATA_SZ1_ECPSZ is named by the code; its
 * native index is not known from this code (1 is assumed).
 */
public enum EncDataTypeEnum {
  ENDATA_SZ1_ECPSZ(1);

  public final int index;

  EncDataTypeEnum(int index) {
    this.index = index;
  }

  public int getIndex() {
    return index;
  }
}
