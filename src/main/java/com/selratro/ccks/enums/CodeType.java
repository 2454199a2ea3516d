/*
 * Lists QR code kinds, each with a six-character header string and a Chinese description.
 * parseTypeByCodeByte turns the raw header bytes of a payload into one of these constants.
 */
package com.selratro.ccks.enums;

import com.selratro.ccks.utils.ByteUtils;

public enum CodeType {
  REFUND_QR_CODE("030000", "退款二维码"),
  ELECTRONIC_LICENSE_QR_CODE_V0("A10100", "电子证照码（V=0）"),
  ELECTRONIC_LICENSE_QR_CODE_V1("A11100", "电子证照码（V=1）"),
  PERSONAL_CERTIFIED_QR_CODE_V0("020000", "个人认证二维码V0"),
  PERSONAL_CERTIFIED_QR_CODE_V1("021000", "个人认证二维码V1"),
  PERSONAL_PAYMENT_QR_CODE_V0("020000", "个人付款二维码V0"),
  PERSONAL_PAYMENT_QR_CODE_V1("021000", "个人付款二维码V1"),
  PERSONAL_RECEIPT_QR_CODE("110010", "个人收款二维码"),
  BUSINESS_RECEIPT_QR_CODE("010010", "商家收款二维码"),

  ;

  public String codeHeader;

  public String description;

  CodeType(String codeHeader, String description) {
    this.codeHeader = codeHeader;
    this.description = description;
  }

  /**
   * The header bytes are read as ASCII and trimmed before matching. An unknown header yields null
   * rather than an exception.
   */
  public static CodeType parseTypeByCodeByte(byte[] codeHeaderData) {
    CodeType ret;
    switch (ByteUtils.bytesToAscii(codeHeaderData).trim()) {
      case "030000":
        ret = REFUND_QR_CODE;
        break;
      case "A10100":
        ret = ELECTRONIC_LICENSE_QR_CODE_V0;
        break;
      case "A11100":
        ret = ELECTRONIC_LICENSE_QR_CODE_V1;
        break;
      // Headers 020000 and 021000 are shared by the certified and payment constants, and this
      // switch maps them only to the payment ones.
      case "020000":
        ret = PERSONAL_PAYMENT_QR_CODE_V0;
        break;
      case "021000":
        ret = PERSONAL_PAYMENT_QR_CODE_V1;
        break;
      case "110010":
        ret = PERSONAL_RECEIPT_QR_CODE;
        break;
      case "010010":
        ret = BUSINESS_RECEIPT_QR_CODE;
        break;
      default:
        ret = null;
        break;
    }
    return ret;
  }

  public String codeHeader() {
    return codeHeader;
  }

  public String description() {
    return description;
  }
}
