/*
 * Decodes a raw file record with a length-prefixed AID into card identity fields. parse advances
 * one index through fixed-width fields, storing most as hex text and the two amounts as ints.
 * makeReadFailedResult gives an unparsed record marked with readSuccessfully false. The 11-byte
 * savedBytes array is not written by parse and stays zero unless set.
 */
package com.selratro.pos.entities;

import com.selratro.expos.ccks.cretificate.utils.ByteUtil;

import java.util.Arrays;

public class CardFile16 {
    public String activeFlag;
    public String aid;
    public String cardStructureFlag;
    public String cardAppType;
    public String cardNo;
    public String blackNameVersion;
    public int highestAmount;
    public int highestAmount2;
    public byte[] savedBytes = new byte[11];
    public String nameEmpty;
    public String name;
    public String insideFlag;
    public String idType;
    public String idNumber;
    public String checkTime;
    /**
     * Stays true for every parsed record; only makeReadFailedResult or the setter clears it.
     */
    public boolean readSuccessfully = true;

    /**
     * Returns a record with all fields at their defaults and readSuccessfully false, without
     * reading any bytes.
     */
    public static CardFile16 makeReadFailedResult() {
        CardFile16 file = new CardFile16();
        file.setReadSuccessfully(false);
        return file;
    }

    /**
     * Needs 85 plus the AID length bytes: the fields after the AID span 83 bytes, so an 8-byte AID
     * needs 93. Bytes past the check time are ignored, and nothing checks the length first.
     */
    public static CardFile16 parse(byte[] bytes) {
        CardFile16 file = new CardFile16();
        // The index walks the record from its start; the first two bytes give the AID length,
        // which shifts every later offset.
        int index = 0;
        // aid length
        short aidLength = ByteUtil.getShort(bytes, index);
        index += 2;

        file.setAid(ByteUtil.ByteArrayToHexString(bytes, index, aidLength));
        // Past the AID, the next two bytes are the file id, skipped without being stored.
        index += aidLength;

        // file id
        index += 2;

        // active flag
        file.setActiveFlag(ByteUtil.ByteArrayToHexString(bytes, index, 1));
        index += 1;

        // card structure flag
        file.setCardStructureFlag(ByteUtil.ByteArrayToHexString(bytes, index, 1));
        index += 1;

        // card app type
        file.setCardAppType(ByteUtil.ByteArrayToHexString(bytes, index, 1));
        index += 1;

        // card no
        file.setCardNo(ByteUtil.ByteArrayToHexString(bytes, index, 8));
        // The card number is eight bytes, so its text is 16 hex characters.
        index += 8;

        // black name version
        file.setBlackNameVersion(ByteUtil.ByteArrayToHexString(bytes, index, 4));
        // The two amounts that follow are read as eight hex digits each, parsed as a long and cast
        // to int: 00 00 27 10 gives 10000, and 80 00 00 00 gives 2147483648, which the cast turns
        // into -2147483648.
        index += 4;

        // highest amount
        file.setHighestAmount((int) Long.parseLong(ByteUtil.ByteArrayToHexString(bytes, index, 4), 16));
        index += 4;

        // highest amount 2
        file.setHighestAmount2((int) Long.parseLong(ByteUtil.ByteArrayToHexString(bytes, index, 4), 16));
        index += 4;

        // name empty
        file.setNameEmpty(ByteUtil.ByteArrayToHexString(bytes, index, 1));
        // The one-byte name-empty flag is only stored; the 20 name bytes are read whether or not
        // it is set.
        index += 1;

        // name
        file.setName(ByteUtil.ByteArrayToHexString(bytes, index, 20));
        // The 20 name bytes were stored as hex text, not decoded into characters.
        index += 20;

        // inside flag
        file.setInsideFlag(ByteUtil.ByteArrayToHexString(bytes, index, 1));
        index += 1;

        // id type
        file.setIdType(ByteUtil.ByteArrayToHexString(bytes, index, 1));
        index += 1;

        // id number
        file.setIdNumber(ByteUtil.ByteArrayToHexString(bytes, index, 32));
        // The 32 id-number bytes were likewise kept as hex text, 64 characters long.
        index += 32;

        // check time
        file.setCheckTime(ByteUtil.ByteArrayToHexString(bytes, index, 3));

        // Check time was the last field, three bytes starting at offset 90 with an 8-byte AID; the
        // index is not advanced past it.
        return file;
    }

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

    public boolean isReadSuccessfully() {
        return readSuccessfully;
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

    public void setReadSuccessfully(boolean readSuccessfully) {
        this.readSuccessfully = readSuccessfully;
    }

    public void setSavedBytes(byte[] savedBytes) {
        this.savedBytes = savedBytes;
    }

    @Override
    public String toString() {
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
