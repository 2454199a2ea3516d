/*
 * Decodes a raw file record into hex-text fields: a length-prefixed AID followed by fixed-width
 * fields read at running offsets. parse walks the bytes once with an index and fills each field
 * through its setter. makeReadFailedResult instead returns an empty record whose readSuccessfully
 * is false, so callers can tell a failed read from parsed data. The two reserved byte arrays are
 * never filled by parse and stay zero unless set.
 */
package com.selratro.pos.entities;

import com.selratro.expos.ccks.cretificate.utils.ByteUtil;

import java.util.Arrays;

public class CardFile15 {
    public String aid;
    public String sendCardCode;
    public String cityCode;
    public String industryCode;
    public String rfu;
    public String appFlag;
    public String appVersion;
    public byte[] savedBytes = new byte[2];
    public String appSN;
    public String appStartTime;
    public String appValidTime;
    public byte[] savedBytes2 = new byte[2];
    /**
     * True by default, including for every record built by parse; only makeReadFailedResult or the
     * setter makes it false.
     */
    public boolean readSuccessfully = true;

    public CardFile15() {
    }

    /**
     * Returns a record with all fields at their defaults and readSuccessfully false, without
     * reading any bytes.
     */
    public static CardFile15 makeReadFailedResult() {
        CardFile15 file = new CardFile15();
        file.setReadSuccessfully(false);
        return file;
    }

    /**
     * Needs 32 plus the AID length bytes: with an 8-byte AID the last field ends at offset 39, so
     * 40 bytes. There is no length check here; null input throws at the debug print at the latest,
     * and bytes past the valid time are ignored.
     */
    public static CardFile15 parse(byte[] bytes) {
        CardFile15 file = new CardFile15();
        // The first two bytes give the AID length, which shifts every later offset.
        int index = 0;
        // aid length
        short aidLength = ByteUtil.getShort(bytes, index);
        // Debug output on stdout: total length, AID length and the first two bytes as signed
        // values.
        System.out.println(String.format("%d--------%d--%d--%d", bytes.length, aidLength,bytes[0], bytes[1]));
        index += 2;

        file.setAid(ByteUtil.ByteArrayToHexString(bytes, index, aidLength));
        // The two bytes after the AID are the file id, skipped rather than stored.
        index += aidLength;

        // file id
        index += 2;

        // send card code
        file.setSendCardCode(ByteUtil.ByteArrayToHexString(bytes, index, 2));
        index += 2;

        // city code
        file.setCityCode(ByteUtil.ByteArrayToHexString(bytes, index, 2));
        index += 2;

        // industry code
        file.setIndustryCode(ByteUtil.ByteArrayToHexString(bytes, index, 2));
        index += 2;

        // rfu
        file.setRfu(ByteUtil.ByteArrayToHexString(bytes, index, 2));
        index += 2;

        // app flag
        file.setAppFlag(ByteUtil.ByteArrayToHexString(bytes, index, 1));
        // The app version byte after this is read without moving the index, and the following step
        // adds 3 to cover it plus two reserved bytes: with an 8-byte AID the index goes from 21 to
        // 24.
        index += 1;

        // app version
        file.setAppVersion(ByteUtil.ByteArrayToHexString(bytes, index, 1));

        // rfu
        index += 3;

        // app sn
        file.setAppSN(ByteUtil.ByteArrayToHexString(bytes, index, 8));
        index += 8;

        // app start time
        file.setAppStartTime(ByteUtil.ByteArrayToHexString(bytes, index, 4));
        index += 4;

        // app valid time
        file.setAppValidTime(ByteUtil.ByteArrayToHexString(bytes, index, 4));
        // The app valid time ends at offset 31 plus the AID length, and the index is not advanced
        // past it.
        return file;
    }

    public String getAid() {
        return aid;
    }

    public String getAppFlag() {
        return appFlag;
    }

    public String getAppSN() {
        return appSN;
    }

    public String getAppStartTime() {
        return appStartTime;
    }

    public String getAppValidTime() {
        return appValidTime;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getIndustryCode() {
        return industryCode;
    }

    public String getRfu() {
        return rfu;
    }

    public byte[] getSavedBytes() {
        return savedBytes;
    }

    public byte[] getSavedBytes2() {
        return savedBytes2;
    }

    public String getSendCardCode() {
        return sendCardCode;
    }

    public boolean isReadSuccessfully() {
        return readSuccessfully;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setAppFlag(String appFlag) {
        this.appFlag = appFlag;
    }

    public void setAppSN(String appSN) {
        this.appSN = appSN;
    }

    public void setAppStartTime(String appStartTime) {
        this.appStartTime = appStartTime;
    }

    public void setAppValidTime(String appValidTime) {
        this.appValidTime = appValidTime;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setIndustryCode(String industryCode) {
        this.industryCode = industryCode;
    }

    public void setReadSuccessfully(boolean readSuccessfully) {
        this.readSuccessfully = readSuccessfully;
    }

    public void setRfu(String rfu) {
        this.rfu = rfu;
    }

    public void setSavedBytes(byte[] savedBytes) {
        this.savedBytes = savedBytes;
    }

    public void setSavedBytes2(byte[] savedBytes2) {
        this.savedBytes2 = savedBytes2;
    }

    public void setSendCardCode(String sendCardCode) {
        this.sendCardCode = sendCardCode;
    }

    @Override
    public String toString() {
        return "CardFile15{" +
                "aid='" + aid + '\'' +
                ", sendCardCode='" + sendCardCode + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", industryCode='" + industryCode + '\'' +
                ", rfu='" + rfu + '\'' +
                ", appFlag='" + appFlag + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", savedBytes=" + Arrays.toString(savedBytes) +
                ", appSN='" + appSN + '\'' +
                ", appStartTime='" + appStartTime + '\'' +
                ", appValidTime='" + appValidTime + '\'' +
                ", savedBytes2=" + Arrays.toString(savedBytes2) +
                '}';
    }
}
