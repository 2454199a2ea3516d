/*
 * Parses a length-prefixed header: an overall length byte, then a card-number length byte and that
 * many ASCII bytes, then an AID length byte and that many ASCII bytes. Each offset is derived from
 * the length before it, so the fields must appear in exactly this order.
 */
package com.selratro.ccks.entities;

import com.selratro.ccks.utils.ByteUtils;

public class QRReadableHeader {

  /**
   * 长度
   */
  public int infoLength;
  public int CardNumberLength;
  public String CardNumber;
  public int AIDLength;
  /**
   * 应用ID
   */
  public String AID;

  public static final QRReadableHeader parse(byte[] datas) {
    QRReadableHeader info = new QRReadableHeader();

    // The overall length is only stored, and parsing does not use it to limit the reads.
    int infoLength = datas[0];
    info.setInfoLength(infoLength);

    // Lengths are signed bytes, so a value of 0x80 or more becomes negative. bytesToAscii then
    // returns null, as it also does for a zero length.
    int cardNumberLength = datas[1];
    info.setCardNumberLength(cardNumberLength);

    int cardNumberSeek = 2;
    String cardNumber = ByteUtils.bytesToAscii(datas, cardNumberSeek, cardNumberLength);
     info.setCardNumber(cardNumber);

    // For bytes [n, 3, 'A', 'B', 'C', 2, 'X', 'Y'], the card number is "ABC", the AID length is
    // read at index 5, and the AID is "XY" from index 6.
    int AIDLengthSeek = cardNumberSeek + cardNumberLength;
    int AIDLength = datas[AIDLengthSeek];
    info.setAIDLength(AIDLength);

    int AIDSeek = AIDLengthSeek + 1;
    String AID = ByteUtils.bytesToAscii(datas, AIDSeek, AIDLength);
    info.setAID(AID);
     return info;
  }

  public String getAID() {
    return AID;
  }

  public int getAIDLength() {
    return AIDLength;
  }

  public String getCardNumber() {
    return CardNumber;
  }

  public int getCardNumberLength() {
    return CardNumberLength;
  }

  public int getInfoLength() {
    return infoLength;
  }

  public void setAID(String AID) {
    this.AID = AID;
  }

  public void setAIDLength(int AIDLength) {
    this.AIDLength = AIDLength;
  }

  public void setCardNumber(String cardNumber) {
    CardNumber = cardNumber;
  }

  public void setCardNumberLength(int cardNumberLength) {
    CardNumberLength = cardNumberLength;
  }

  public void setInfoLength(int infoLength) {
    this.infoLength = infoLength;
  }

  @Override
  public String toString() {
    return "QRReadableHeader{" +
        "infoLength=" + infoLength +
        ", AIDLength=" + AIDLength +
        ", AID='" + AID + '\'' +
        ", CardNumberLength=" + CardNumberLength +
        ", CardNumber='" + CardNumber + '\'' +
        '}';
  }
}
