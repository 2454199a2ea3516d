/*
 * Decodes a personal receipt QR payload of at least 22 bytes, laid out back to back: a 6-byte
 * ASCII header, a 10-byte BCD card number and a 6-byte BCD amount. Fields are public and are also
 * exposed through getters and setters.
 */
package com.selratro.ccks.entities;

import com.selratro.ccks.enums.CodeType;
import com.selratro.ccks.utils.ByteUtils;
import org.apache.commons.lang3.StringUtils;

public class PersonalReceiptQRCode implements Code {

  public static final CodeType TYPE = CodeType.PERSONAL_RECEIPT_QR_CODE;
  public static final int LENGTH = 22;
  public String codeHead;
  public String cardNumber;
  public String amount;

  @Override
  public CodeType getCodeType() {
    return TYPE;
  }

  public static PersonalReceiptQRCode convertByteToCode(byte[] data) {
    // Only the first LENGTH bytes are read, and anything after offset 22 is ignored.
    if (LENGTH > data.length) {
      throw new RuntimeException("个人收款码转换，参数错误");
    }
    byte[] head = new byte[6];
    byte[] cardNumber = new byte[10];
    byte[] amount = new byte[6];
    System.arraycopy(data, 0, head, 0, head.length);
    System.arraycopy(data, 6, cardNumber, 0, cardNumber.length);
    // Offsets 6 and 16 follow from the 6-byte header and the 10-byte card field. The card yields
    // 20 digits and the amount 12.
    System.arraycopy(data, 16, amount, 0, amount.length);
    PersonalReceiptQRCode code = new PersonalReceiptQRCode();
    code.setCodeHead(ByteUtils.bytesToAscii(head));
    // An odd-length card number was padded with one "0" in front (str2Bcd); only that pad is removed.
    String str = ByteUtils.bcd2Str(cardNumber);
    /**一位补零*/
    code.setCardNumber(str.replaceFirst("^0",""));
    // The amount comes from a 12-digit BCD string, with its leading zeros stripped.
    code.setAmount(StringUtils.stripStart(ByteUtils.bcd2Str(amount),"0"));
    // For amount bytes 00 00 00 01 23 45 the amount is "12345", and an all-zero amount becomes an
    // empty string.
    return code;
  }

  public String getAmount() {
    return amount;
  }

  public String getCardNumber() {
    return cardNumber;
  }

  public String getCodeHead() {
    return codeHead;
  }

  public void setAmount(String amount) {
    this.amount = amount;
  }

  public void setCardNumber(String cardNumber) {
    this.cardNumber = cardNumber;
  }

  public void setCodeHead(String codeHead) {
    this.codeHead = codeHead;
  }
}
