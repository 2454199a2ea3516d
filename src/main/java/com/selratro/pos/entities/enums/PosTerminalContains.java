/*
 * Holds a terminal's city, terminal and card codes plus a list of city entries, and packs them
 * into one byte array. Each code is written as a one-byte length followed by its bytes in the
 * platform default charset, then a two-byte entry count and the entries joined at four bytes each.
 */
package com.selratro.pos.entities.enums;

import com.selratro.expos.ccks.cretificate.utils.ByteUtil;

import java.util.List;

public class PosTerminalContains {
    public String cityCode;
    public String termCode;
    public String cardCode;
    public List<String> cityBlankList;

    public PosTerminalContains() {
    }

    public String getCardCode() {
        return cardCode;
    }

    public List<String> getCityBlankList() {
        return cityBlankList;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getTermCode() {
        return termCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public void setCityBlankList(List<String> cityBlankList) {
        this.cityBlankList = cityBlankList;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setTermCode(String termCode) {
        this.termCode = termCode;
    }

    public PosTerminalContains(String cityCode, String termCode, String cardCode, List<String> cityBlankList) {
        this.cityCode = cityCode;
        this.termCode = termCode;
        this.cardCode = cardCode;
        this.cityBlankList = cityBlankList;
    }

    /**
     * Requires all four fields to be set and each list entry to encode to exactly four bytes,
     * since the final copy takes count×4 bytes from the joined entries; with shorter entries that
     * copy throws. Example: codes "12", "AB", "X" and two entries give 1+2+1+2+1+1+2+8 = 18 bytes.
     */
    public byte[] prepareByteData() {
        StringBuffer tempStr = new StringBuffer();
        String tempBlankString;
        String cityCodeStr;
        String termCodeStr;
        String cardCodeStr;

        for (int i = 0; i < cityBlankList.size(); i++) {
            tempStr.append(cityBlankList.get(i));
        }

        tempBlankString = tempStr.toString();
        cityCodeStr = cityCode;
        termCodeStr = termCode;
        cardCodeStr = cardCode;

        byte cc[] = cityCodeStr.getBytes();
        byte tc[] = termCodeStr.getBytes();
        byte cardC[] = cardCodeStr.getBytes();
        byte cL = (byte) cc.length;
        byte tL = (byte) tc.length;
        byte cardL = (byte) cardC.length;
        short blankL = (short) cityBlankList.size();
        // 每个字段: 1字节长度 + 内容; 名单: 2字节个数 + 每项4字节
        byte[] result = new byte[1 + cL + 1 + tL + 1 + cardL + 2 + blankL*4];

        int cur = 0;
        result[cur] = cL;
        cur += 1;
        System.arraycopy(cc, 0, result, cur, cc.length);
        cur += cc.length;

        result[cur] = tL;
        cur += 1;
        System.arraycopy(tc, 0, result, cur, tc.length);
        cur += tc.length;

        result[cur] = cardL;
        cur += 1;
        System.arraycopy(cardC, 0, result, cur, cardC.length);
        cur += cardC.length;

        // The count goes in the two bytes right after the card code, in whatever byte order
        // ByteUtil.putShort writes.
        ByteUtil.putShort(result, blankL, cur);
        cur += 2;
        System.arraycopy(tempBlankString.getBytes(), 0, result, cur, blankL*4);
        System.out.println("PosTerminalContainsinit data in hex:\t" + ByteUtil.ByteArrayToHexString(result));
        return result;
    }
}
