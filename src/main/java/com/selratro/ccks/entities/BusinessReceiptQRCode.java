/*
 * Decodes a business receipt QR payload into a Code that holds only the merchant number. Every
 * instance reports BUSINESS_RECEIPT_QR_CODE as its type.
 */
package com.selratro.ccks.entities;

import com.selratro.ccks.enums.CodeType;
import com.selratro.ccks.utils.ByteUtils;

public class BusinessReceiptQRCode implements Code {

  public static final CodeType TYPE = CodeType.BUSINESS_RECEIPT_QR_CODE;
  /**
   * 商户号
   */
  public String merchantNumber;

  @Override
  public CodeType getCodeType() {
    return TYPE;
  }

  public static Code convertByteToCode(byte[] data) {
    // 6 字节码头 + 15 字节商户号
    if (21 > data.length) {
      throw new RuntimeException("商户收款码转换，参数错误");
    }
    byte[] head = new byte[6];
    byte[] merchant = new byte[15];
    System.arraycopy(data, 0, head, 0, head.length);
    System.arraycopy(data, head.length, merchant, 0, merchant.length);
    BusinessReceiptQRCode code = new BusinessReceiptQRCode();
    ByteUtils.bytesToAscii(head);
    // The 15 merchant bytes are read as ASCII and kept untrimmed, so padding bytes stay in the
    // string.
    code.setMerchantNumber(ByteUtils.bytesToAscii(merchant));
    return code;
  }

  public String getMerchantNumber() {
    return merchantNumber;
  }

  public void setMerchantNumber(String merchantNumber) {
    this.merchantNumber = merchantNumber;
  }
}
