/*
 * A holder for one card file record. parse walks a running offset through a byte array, reading a
 * little-endian AID length, the AID itself, then fixed-width fields, and storing each field as
 * lowercase hex text through ByteUtil. The getters and setters only read and write the public
 * fields. toString lists them for logging.
 */
package com.selratro.expos.ccks.pos;

import java.util.Arrays;

@Deprecated
public class CardFile15 {
    public String aid;           //应用标识
    public String sendCardCode;  // 发卡行代码
    public String cityCode;      // 城市代码
    public String industryCode;  //      行业代码
    public String rfu;           // 保留
    public String appFlag;       // 应用参数标志位
    public String appVersion;    // 应用主版本号
    public String appSN;         // 应用序列号
    public String appStartTime;  // 应用启用日期
    public String appValidTime;  // 应用有效期
    /**
     * parse never writes either reserved array, so both keep their two zero bytes unless a setter
     * replaces them.
     */
    public byte[] savedBytes = new byte[2];// 保留字节;
    public byte[] savedBytes2 = new byte[2];// 保留字节;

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

    /**
     * 解析 cardFile15 数据
     * 长度	               说明
     * 2	               AID长度
     * AID长度             应用标识 AID
     * 2	               保留
     * 2	               发卡行代码
     * 2	               城市代码
     * 2 	               行业代码
     * 2	               保留
     * 1	               应用参数标志位
     * 1	               应用版本
     * 2	               保留
     * 8	               应用序列号
     * 4	               应用启用日期
     * 4	               应用有效期
     */
    public void parse(byte[] bytes) {
        int offset = 0;
        // The AID length is two bytes, low byte first. Leading bytes {0x05, 0x00} give 5.
        short length = ByteUtil.getShort(bytes, offset);
        offset += 2;
        // This prints the array size, the decoded length and the two raw length bytes to standard
        // output.
        System.out.println(bytes.length + "-------------" + length + "--" + bytes[0] + "--" + bytes[1]);
        aid = ByteUtil.ByteArrayToHexString(bytes, offset, length);
        // The offset skips the AID and then two reserved bytes. With length 5, the AID sits at
        // 2..6 and the issuer code starts at 9.
        offset += length + 2;
        sendCardCode = ByteUtil.ByteArrayToHexString(bytes, offset, 2);
        offset += 2;
        cityCode = ByteUtil.ByteArrayToHexString(bytes, offset, 2);
        offset += 2;
        industryCode = ByteUtil.ByteArrayToHexString(bytes, offset, 2);
        offset += 2;
        rfu = ByteUtil.ByteArrayToHexString(bytes, offset, 2);
        offset += 2;
        // The one-byte flag and version fields each give two hex characters.
        appFlag = ByteUtil.ByteArrayToHexString(bytes, offset, 1);
        offset += 1;
        appVersion = ByteUtil.ByteArrayToHexString(bytes, offset, 1);
        offset += 1;
        // 跳过2个保留字节
        offset += 2;
        appSN = ByteUtil.ByteArrayToHexString(bytes, offset, 8);
        offset += 8;
        appStartTime = ByteUtil.ByteArrayToHexString(bytes, offset, 4);
        offset += 4;
        // This is the last field, so the offset is not advanced. The array must hold at least L +
        // 32 bytes; otherwise ByteArrayToHexString throws IllegalArgumentException partway
        // through, leaving the fields read so far already set.
        appValidTime = ByteUtil.ByteArrayToHexString(bytes, offset, 4);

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
        // The two reserved arrays are shown as decimal byte lists, while every other field is
        // shown as its hex text.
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
