/*
 * A holder for a card record parsed from bytes. parse reads a little-endian AID length and the
 * AID, skips two bytes, then reads fixed-width fields at a running offset. Most fields are kept as
 * lowercase hex text; the two amounts are turned into ints. The remaining methods are plain field
 * accessors and a toString for logging.
 */
package com.selratro.expos.ccks.pos;

import java.util.Arrays;

@Deprecated
public class CardFile16 {
    public String aid;       //应用标识
    public String activeFlag;//激活标志
    public String cardStructureFlag;//卡内部结构标识
    public String cardAppType;  //      卡应用类型标识
    public String cardNo;  // 卡号  8字节
    public String blackNameVersion;  // 黑名单版本  4字节
    public int highestAmount; // 4byte
    public int highestAmount2;// 4byte
    public String nameEmpty;
    public String name;    // 20
    public String insideFlag;// 内部用户标识
    public String idType;    // 证件类型
    public String idNumber;
    public String checkTime;  //读写时间  3
    /**
     * parse never fills this array, so it keeps eleven zero bytes unless setSavedBytes replaces
     * it.
     */
    public byte[] savedBytes = new byte[11]; // 保留11字节

    public String getActiveFlag() {
        return activeFlag;
    }

    public String getAid() {
        return aid;
    }

    public String getBlackNameVersion() {
        return blackNameVersion;
    }

    public String getCardAppType() {
        return cardAppType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardStructureFlag() {
        return cardStructureFlag;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public int getHighestAmount() {
        return highestAmount;
    }

    public int getHighestAmount2() {
        return highestAmount2;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getIdType() {
        return idType;
    }

    public String getInsideFlag() {
        return insideFlag;
    }

    public String getName() {
        return name;
    }

    public String getNameEmpty() {
        return nameEmpty;
    }

    public byte[] getSavedBytes() {
        return savedBytes;
    }

    public void parse(byte[] bytes) {
        int offset = 0;

        // The length is read low byte first, as in CardFile15. The AID itself starts right after
        // the two length bytes.
        short aidLength = ByteUtil.getShort(bytes, offset);
        aid = ByteUtil.ByteArrayToHexString(bytes, offset + 2, aidLength);
        // The offset moves past the length, the AID and two more bytes. With aidLength 8,
        // activeFlag is read at 12.
        offset += 2 + aidLength + 2;
        activeFlag = ByteUtil.ByteArrayToHexString(bytes, offset, 1);
        offset += 1;
        cardStructureFlag = ByteUtil.ByteArrayToHexString(bytes, offset, 1);
        offset += 1;
        cardAppType = ByteUtil.ByteArrayToHexString(bytes, offset, 1);
        offset += 1;
        // An eight-byte card number becomes 16 hex characters.
        cardNo = ByteUtil.ByteArrayToHexString(bytes, offset, 8);
        offset += 8;
        blackNameVersion = ByteUtil.ByteArrayToHexString(bytes, offset, 4);
        offset += 4;
        // Parsing as a long lets "ffffffff" through without the exception that Integer.parseInt
        // would throw. The cast back to int then turns it into -1.
        String amount = ByteUtil.ByteArrayToHexString(bytes, offset, 4);
        // The amount is read big-endian through its hex text, unlike the little-endian AID length:
        // {0x00, 0x00, 0x27, 0x10} -> "00002710" -> 10000.
        highestAmount = (int) Long.parseLong(amount, 16);
        offset += 4;

        String amount2 = ByteUtil.ByteArrayToHexString(bytes, offset, 4);
        // Same big-endian reading as highestAmount.
        highestAmount2 = (int) Long.parseLong(amount2, 16);
        offset += 4;

        // nameEmpty is one byte and is kept as two hex characters.
        nameEmpty = ByteUtil.ByteArrayToHexString(bytes, offset, 1);
        offset += 1;
        // The twenty name bytes are kept as 40 hex characters, not as decoded text.
        name = ByteUtil.ByteArrayToHexString(bytes, offset, 20);
        offset += 20;
        insideFlag = ByteUtil.ByteArrayToHexString(bytes, offset, 1);
        offset += 1;
        idType = ByteUtil.ByteArrayToHexString(bytes, offset, 1);
        offset += 1;
        // The 32-byte ID number field becomes 64 hex characters.
        idNumber = ByteUtil.ByteArrayToHexString(bytes, offset, 32);
        offset += 32;
        // This is the last field. With AID length L, the array must hold at least L + 85 bytes;
        // otherwise ByteArrayToHexString throws IllegalArgumentException and leaves the fields
        // read so far already set.
        checkTime = ByteUtil.ByteArrayToHexString(bytes, offset, 3);
    }

    public void setActiveFlag(String activeFlag) {
        this.activeFlag = activeFlag;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setBlackNameVersion(String blackNameVersion) {
        this.blackNameVersion = blackNameVersion;
    }

    public void setCardAppType(String cardAppType) {
        this.cardAppType = cardAppType;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardStructureFlag(String cardStructureFlag) {
        this.cardStructureFlag = cardStructureFlag;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public void setHighestAmount(int highestAmount) {
        this.highestAmount = highestAmount;
    }

    public void setHighestAmount2(int highestAmount2) {
        this.highestAmount2 = highestAmount2;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setInsideFlag(String insideFlag) {
        this.insideFlag = insideFlag;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameEmpty(String nameEmpty) {
        this.nameEmpty = nameEmpty;
    }

    public void setSavedBytes(byte[] savedBytes) {
        this.savedBytes = savedBytes;
    }

    @Override
    public String toString() {
        // The amounts appear as decimal ints, savedBytes as a decimal byte list, and every other
        // field as its hex text.
        return "CardFile16{" +
                "activeFlag='" + activeFlag + '\'' +
                ", aid='" + aid + '\'' +
                ", cardStructureFlag='" + cardStructureFlag + '\'' +
                ", cardAppType='" + cardAppType + '\'' +
                ", cardNo='" + cardNo + '\'' +
                ", blackNameVersion='" + blackNameVersion + '\'' +
                ", highestAmount=" + highestAmount +
                ", highestAmount2=" + highestAmount2 +
                ", nameEmpty='" + nameEmpty + '\'' +
                ", name='" + name + '\'' +
                ", insideFlag='" + insideFlag + '\'' +
                ", idType='" + idType + '\'' +
                ", idNumber='" + idNumber + '\'' +
                ", checkTime='" + checkTime + '\'' +
                ", savedBytes=" + Arrays.toString(savedBytes) +
                '}';
    }
}
