/*
 * Decodes a raw card record into account and holder fields. parse creates a record and hands the
 * bytes to byteToCard, which reads a length-prefixed AID and a two-byte file length, then walks
 * the remaining bytes with a fresh index, mixing BCD, hex, GBK, default-charset and ASCII
 * decoding. The name width, and whether the trailing client number and domain are read, depend on
 * how many bytes follow the file length. Short input is reported through readSuccessfully rather
 * than an exception.
 */
package com.selratro.pos.entities;

import com.selratro.card.exceptions.SoftCardException;
import org.apache.commons.lang3.ArrayUtils;
import com.selratro.expos.ccks.cretificate.utils.ByteUtil;

import java.nio.charset.Charset;
import java.util.Arrays;

public class CardFile19 {
    public String aid;
    public String brhId;
    public byte[] savedByte3 = new byte[3];
    public String cardNumber;
    public String brandNumber;
    public String productNumber;
    public String cardCatgroy;
    public String cityCode;
    public byte[] savedByte4 = new byte[4];
    public int consumeLimit;
    public int rechargeLimit;
    public int accountBalanceLimit;
    public String name;
    public String idType;
    public String idNumber;
    public String outerClientNumber;
    public byte[] savedByte15 = new byte[15];
    public String domain;
    /**
     * True until byteToCard rejects short input or a caller clears it; makeReadFailedResult also
     * sets it false.
     */
    public boolean readSuccessfully = true;

    public static CardFile19 makeReadFailedResult() {
        CardFile19 file = new CardFile19();
        file.setReadSuccessfully(false);
        return file;
    }

    /**
     * Short input gives a record with readSuccessfully false rather than an exception.
     */
    public static CardFile19 parse(byte[] bytes) throws SoftCardException {
        CardFile19 file = new CardFile19();
        file.byteToCard(bytes);

        return file;
    }

    /**
     * Fills this object in place, so on a reused record any field the current bytes do not reach
     * keeps what it held before.
     */
    public void byteToCard(byte[] cardInfoBytes) {
        int index = 0;
        // On null or fewer than 100 bytes this returns with every field still null or 0.
        // readSuccessfully is set to false, so the result is marked as a failed read.
        if (cardInfoBytes == null || cardInfoBytes.length < 100) {
            System.err.println("card data is too short!");
            this.readSuccessfully = false;
            return;
        }
        // aid length
        short aidLength = ByteUtil.getShort(cardInfoBytes, index);
        // The AID starts right after its two-byte length; with an 8-byte AID the file length sits
        // at offsets 10 and 11.
        this.aid = ByteUtil.ByteArrayToHexString(cardInfoBytes, index + 2, aidLength);
        index += aidLength + 2;

        // The file length is only printed; the copy below runs to the end of the input instead of
        // using it.
        short fileLength = ByteUtil.getShort(cardInfoBytes, index);
        System.out.println("19 content length：" + fileLength);
        index += 2;

        // Copying the rest makes every offset below relative to the field data, whatever the AID
        // length was.
        byte[] readBytes = ArrayUtils.subarray(cardInfoBytes, index, cardInfoBytes.length);
        index = 0;

        this.brhId = ByteUtil.bcd2Str(readBytes, index, 5);
        // Advances 8 although the branch id read 5 bytes, leaving 3 unread before the card number
        // at offset 8.
        index += 8;

        // The card number spans offsets 8 to 17 of the field data.
        this.cardNumber = ByteUtil.bcd2Str(readBytes, index, 10, 19);
        index += 10;

        this.brandNumber = ByteUtil.bcd2Str(readBytes, index, 2);
        index += 2;

        this.productNumber = ByteUtil.bcd2Str(readBytes, index, 2);
        index += 2;

        this.cardCatgroy = ByteUtil.ByteArrayToHexString(readBytes, index, 2);

        index += 2;
        // The city code sits at offsets 24 and 25; the limits start at offset 30.
        this.cityCode = ByteUtil.bcd2Str(readBytes, index, 2);

        // city code followed by 4 reserved bytes
        index += 6;
        // Four bytes are parsed as eight hex digits, e.g. 00 01 86 A0 gives 100000. A first byte
        // of 0x80 or more keeps its 32-bit pattern, so all ones gives -1. The same applies to the next
        // two limits.
        this.consumeLimit = (int) Long.parseLong(ByteUtil.ByteArrayToHexString(readBytes, index, 4), 16);

        index += 4;
        this.rechargeLimit = (int) Long.parseLong(ByteUtil.ByteArrayToHexString(readBytes, index, 4), 16);

        index += 4;
        this.accountBalanceLimit = (int) Long.parseLong(ByteUtil.ByteArrayToHexString(readBytes, index, 4), 16);

        // The limits end at offset 41, so the name starts at 42.
        index += 4;
        // A field block of exactly 108 bytes has a 20-byte name, putting the id type at 62 and the
        // id number at 63 to 92; any other length uses a 60-byte name, putting them at 102 and 103
        // to 132.
        if (readBytes.length == 108) {
            this.name = new String(readBytes, index, 20, Charset.forName("GBK"));
            index += 20;
        } else { // 真实姓名不超过30个汉字
            this.name = new String(readBytes, index, 60, Charset.forName("GBK"));
            index += 60;
        }

        this.idType = ByteUtil.ByteArrayToHexString(readBytes, index, 1);
        index +=1;

        // Decoded with the platform default charset and not trimmed, so any trailing bytes within
        // the 30 stay in the string; in the 60-byte-name case, field data shorter than 133 bytes
        // makes this constructor throw IndexOutOfBoundsException.
        this.idNumber = new String(readBytes, index, 30);

        index += 30;
        // The client number at 133 to 164 and the domain at 165 to 179 need 180 bytes, which is
        // what this check asks; with less, neither is set, as is always so after a 20-byte name.
        if (readBytes.length >= 180) {
            this.outerClientNumber = new String(readBytes, index, 32);

            index += 32;
            // Read as ASCII and trimmed, so surrounding spaces are removed; bytes beyond offset
            // 179 are ignored.
            domain = ByteUtil.bytesToAscii(readBytes, index, 15).trim();
        }
    }

    public int getAccountBalanceLimit() {
        return accountBalanceLimit;
    }

    public String getAid() {
        return aid;
    }

    public String getBrandNumber() {
        return brandNumber;
    }

    public String getBrhId() {
        return brhId;
    }

    public String getCardCatgroy() {
        return cardCatgroy;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCityCode() {
        return cityCode;
    }

    public int getConsumeLimit() {
        return consumeLimit;
    }

    public String getDomain() {
        return domain;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getIdType() {
        return idType;
    }

    public String getName() {
        return name;
    }

    public String getOuterClientNumber() {
        return outerClientNumber;
    }

    public String getProductNumber() {
        return productNumber;
    }

    public int getRechargeLimit() {
        return rechargeLimit;
    }

    public byte[] getSavedByte15() {
        return savedByte15;
    }

    public byte[] getSavedByte3() {
        return savedByte3;
    }

    public byte[] getSavedByte4() {
        return savedByte4;
    }

    public boolean isReadSuccessfully() {
        return readSuccessfully;
    }

    public void setAccountBalanceLimit(int accountBalanceLimit) {
        this.accountBalanceLimit = accountBalanceLimit;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setBrandNumber(String brandNumber) {
        this.brandNumber = brandNumber;
    }

    public void setBrhId(String brhId) {
        this.brhId = brhId;
    }

    public void setCardCatgroy(String cardCatgroy) {
        this.cardCatgroy = cardCatgroy;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setConsumeLimit(int consumeLimit) {
        this.consumeLimit = consumeLimit;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOuterClientNumber(String outerClientNumber) {
        this.outerClientNumber = outerClientNumber;
    }

    public void setProductNumber(String productNumber) {
        this.productNumber = productNumber;
    }

    public void setReadSuccessfully(boolean readSuccessfully) {
        this.readSuccessfully = readSuccessfully;
    }

    public void setRechargeLimit(int rechargeLimit) {
        this.rechargeLimit = rechargeLimit;
    }

    public void setSavedByte15(byte[] savedByte15) {
        this.savedByte15 = savedByte15;
    }

    public void setSavedByte3(byte[] savedByte3) {
        this.savedByte3 = savedByte3;
    }

    public void setSavedByte4(byte[] savedByte4) {
        this.savedByte4 = savedByte4;
    }

    @Override
    public String toString() {
        return "CardFile19{" +
                "aid='" + aid + '\'' +
                ", brhId='" + brhId + '\'' +
                ", savedByte3=" + Arrays.toString(savedByte3) +
                ", cardNumber='" + cardNumber + '\'' +
                ", brandNumber='" + brandNumber + '\'' +
                ", productNumber='" + productNumber + '\'' +
                ", cardCatgroy='" + cardCatgroy + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", savedByte4=" + Arrays.toString(savedByte4) +
                ", consumeLimit=" + consumeLimit +
                ", rechargeLimit=" + rechargeLimit +
                ", accountBalanceLimit=" + accountBalanceLimit +
                ", name='" + name + '\'' +
                ", idType='" + idType + '\'' +
                ", idNumber='" + idNumber + '\'' +
                ", outerClientNumber='" + outerClientNumber + '\'' +
                ", savedByte15=" + Arrays.toString(savedByte15) +
                ", domain='" + domain + '\'' +
                '}';
    }
}
