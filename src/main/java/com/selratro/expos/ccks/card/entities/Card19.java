/*
 * Turns a raw card file 19 image into a Card19. parase reads a 2-byte AID length at offset 0 and
 * takes the AID from offset 4. It skips the 2-byte length that follows and decodes the remaining
 * content block at fixed offsets into BCD, hex, integer and GBK text fields. Input too short for
 * the offsets it will read is reported on standard error and yields null. parase fills the public
 * fields through the setters and leaves the three savedByte arrays at their initial zero bytes.
 */
package com.selratro.expos.ccks.card.entities;

import android.util.Log;

import org.apache.commons.lang3.ArrayUtils;
import com.selratro.expos.ccks.pos.ByteUtil;

import java.nio.charset.Charset;

/**
 * 卡片 19 文件解析结果
 */
@Deprecated
public class Card19 {
    /**
     * Like savedByte4 and savedByte15, never filled by parase; keeps its zero bytes unless a
     * caller sets it.
     */
    public byte[] savedByte3 = new byte[3];  // 保留字段
    /**
     * Hex text of the AID bytes from the file header, not from the content block.
     */
    public String aid;
    public byte[] savedByte4 = new byte[4];  // 保留字段
    public String brhId;       // 人行卡号， 用 bcd 来表示， 5 bytes
    /**
     * Read from content offset 8, so content bytes 5 to 7 after brhId are skipped.
     */
    public String cardNumber; //公交/一卡通卡号，压缩后的大小为 10bytes BCD，解析后为 19 个字符
    public String brandNumber; //品牌识别码，用BCD码表示，2bytes，解析后为 （4个字符）string
    public String productNumber; //产品识别码，用BCD码表示， 2 ， 解析后为 4个字符
    /**
     * Plain hex of content bytes 22-23, not BCD-decoded like its neighbours.
     */
    public String cardCategory; // 卡分类 2bytes
    public String cityCode; // 城市码 2 bytes 解析后4个字节的字符串
    /**
     * Like rechargeLimit and accountBalanceLimit, four bytes read as hex into a long and then cast
     * to int, so values from 0x80000000 up come out negative.
     */
    public int consumeLimit; // 消费限额
    public int rechargeLimit; // 充值限额
    public byte[] savedByte15 = new byte[15]; //保留字段 共 15 个 bytes
    /**
     * 账户余额预警值
     */
    public int accountBalanceLimit;
    public String idType; //证件类别 1
    public String idNumber; //证件号码 30
    /**
     * Only set when the content block is at least 180 bytes; otherwise stays null.
     */
    public String outerClientNumber; //客流编号  32
    /**
     * GBK text of 20 or 60 bytes depending on content length; padding bytes are kept as decoded,
     * not trimmed.
     */
    public String name;

    public byte[] getSavedByte3() {
        return savedByte3;
    }

    public void setSavedByte3(byte[] savedByte3) {
        this.savedByte3 = savedByte3;
    }

    public byte[] getSavedByte4() {
        return savedByte4;
    }

    public void setSavedByte4(byte[] savedByte4) {
        this.savedByte4 = savedByte4;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getBrhId() {
        return brhId;
    }

    public void setBrhId(String brhId) {
        this.brhId = brhId;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getBrandNumber() {
        return brandNumber;
    }

    public void setBrandNumber(String brandNumber) {
        this.brandNumber = brandNumber;
    }

    public String getProductNumber() {
        return productNumber;
    }

    public void setProductNumber(String productNumber) {
        this.productNumber = productNumber;
    }

    /**
     * Accessor pair for cardCategory, spelled as the names stand.
     */
    public String getCardCatgroy() {
        return cardCategory;
    }

    public void setCardCatgroy(String catgroy) {
        this.cardCategory = catgroy;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public int getConsumeLimit() {
        return consumeLimit;
    }

    public void setConsumeLimit(int consumeLimit) {
        this.consumeLimit = consumeLimit;
    }

    public int getRechargeLimit() {
        return rechargeLimit;
    }

    public void setRechargeLimit(int rechargeLimit) {
        this.rechargeLimit = rechargeLimit;
    }

    public byte[] getSavedByte15() {
        return savedByte15;
    }

    public void setSavedByte15(byte[] savedByte15) {
        this.savedByte15 = savedByte15;
    }

    /**
     * 账户余额预警值
     */
    public int getAccountBalanceLimit() {
        return accountBalanceLimit;
    }

    /**
     * 账户余额预警值
     */
    public void setAccountBalanceLimit(int accountBalanceLimit) {
        this.accountBalanceLimit = accountBalanceLimit;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    /**
     * Accessor pair for outerClientNumber.
     */
    public String getOutterClientNumber() {
        return outerClientNumber;
    }

    public void setOutterClientNumber(String outerClientNumber) {
        this.outerClientNumber = outerClientNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns null for null, empty or too-short input, after printing the reason (and a hex dump
     * for short input) to standard error; otherwise returns a new Card19. Example: with a header
     * value of 8 at offset 0, the AID is the hex of bytes 4 to 11, the 2-byte length sits at
     * 12-13, and the content block starts at 14.
     */
    public static Card19 parase(byte[] cardFile19) {
        if (cardFile19 == null || cardFile19.length == 0) {
            System.err.println("card data is empty!");
            return null;
        }
        // 103 is only a first floor; the header and content checks below set the real minimum.
        if (cardFile19.length < 103) {
            System.err.println("card data too short:");
            System.err.println(ByteUtil.ByteArrayToHexString(cardFile19));
            return null;
        }
        Log.i("Card 19 File: ", "length " + cardFile19.length);
        Card19 card19 = new Card19();

        // Gives the AID byte count; a negative value is rejected just below.
        short start = ByteUtil.getShort(cardFile19, 0);
        int aidEnd = start + 4;
        // Needs room for the AID and the 2-byte length after it before the content can be sliced.
        if (start < 0 || aidEnd + 2 > cardFile19.length) {
            System.err.println("card data too short:");
            System.err.println(ByteUtil.ByteArrayToHexString(cardFile19));
            return null;
        }
        // Takes start bytes beginning at offset 4; bytes 2 and 3 between the length and the AID
        // are not read.
        card19.setAid(ByteUtil.ByteArrayToHexString(cardFile19, 4, start));
        short len = ByteUtil.getShort(cardFile19, aidEnd);

        System.out.println("19 content length：" + len);
        // Content runs from after the 2-byte length to the end of the input, and every offset
        // below is relative to this array, not to cardFile19.
        byte[] fileContent = ArrayUtils.subarray(cardFile19, aidEnd + 2, cardFile19.length);
        // Worked: a 108-byte block needs 38+4+20+1+30 = 93 bytes; any other size needs
        // 38+4+60+1+30 = 133, enough to reach the end of the id number.
        int requiredLength = 38 + 4 + (fileContent.length == 108 ? 20 : 60) + 1 + 30;
        if (fileContent.length < requiredLength) {
            System.err.println("card data too short:");
            System.err.println(ByteUtil.ByteArrayToHexString(cardFile19));
            return null;
        }
        card19.setBrhId(ByteUtil.bcd2Str(fileContent, 0, 5));
        card19.setCardNumber(ByteUtil.bcd2Str(fileContent, 8, 10, 19));
        card19.setBrandNumber(ByteUtil.bcd2Str(fileContent, 18, 2));
        card19.setProductNumber(ByteUtil.bcd2Str(fileContent, 20, 2));
        card19.setCardCatgroy(ByteUtil.ByteArrayToHexString(fileContent, 22, 2));
        card19.setCityCode(ByteUtil.bcd2Str(fileContent, 24, 2));
        //4个字节16进制
        card19.setConsumeLimit((int) Long.parseLong(ByteUtil.ByteArrayToHexString(fileContent, 28 + 2, 4), 16));
        card19.setRechargeLimit((int) Long.parseLong(ByteUtil.ByteArrayToHexString(fileContent, 32 + 2, 4), 16));
        // Bytes 38-41; the name starts right after at 42, hence the 38 + 4 offsets below.
        card19.setAccountBalanceLimit((int) Long.parseLong(ByteUtil.ByteArrayToHexString(fileContent, 36 + 2, 4), 16));

        // 内容长度为 108 时姓名占 20 字节，否则占 60 字节
        int idtypeIndex = 0;
        // Worked: a 108-byte block puts idType at 62, the id number at 63 and the outer client
        // number at 93; any other size puts them at 102, 103 and 133.
        if (fileContent.length == 108) {
            card19.setName(new String(fileContent, 38 + 4, 20, Charset.forName("GBK")));
            idtypeIndex = 38 + 4 + 20;
        } else {
            card19.setName(new String(fileContent, 38 + 4, 60, Charset.forName("GBK")));
            idtypeIndex = 38 + 4 + 60;
        }
        // Hex of one byte, not a decoded number.
        card19.setIdType(ByteUtil.ByteArrayToHexString(fileContent, idtypeIndex, 1));

        int idNumberIndex = idtypeIndex + 1;
        // No charset is given, so these 30 bytes decode with the platform default, unlike the GBK
        // name.
        card19.setIdNumber(new String(fileContent, idNumberIndex, 30));

        int outClientIndex = idNumberIndex + 30;
        // A 108-byte block is below 180 and never gets this field; for other sizes the 180 floor
        // already exceeds 133 + 32 = 165.
        if(fileContent.length >= 180 && fileContent.length >= outClientIndex + 32){
            card19.setOutterClientNumber(new String(fileContent, outClientIndex, 32));
        }
        return card19;
    }
}
