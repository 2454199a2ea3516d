/*
 * Parses the raw bytes of one card data file into public fields: a length-prefixed AID, then a
 * fixed-offset record holding brhId, card number, brand, product, card category, city code, three
 * limits, holder name, ID type and ID number, and an optional trailing client number. parse is the
 * only method that fills fields from bytes. It writes into this object as it reads, and returns
 * early with a printed message when input is too short, so a failed call can leave old and new
 * values mixed. The rest are plain accessors and a toString for logging.
 */
package com.selratro.expos.ccks.pos;

import android.util.Log;

import org.apache.commons.lang3.ArrayUtils;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * 19文件信息
 */
@Deprecated
public class CardFile19 {
    //AID号
    public String aid;
    //行业标识-城市代码
    public String brhId;
    //随着后面不会用，不用解析
    public byte[] savedByte3 = new byte[3];
    //银行卡卡号
    public String cardNumber;
    //银行卡品牌号
    public String brandNumber;
    //银行卡发行商代码
    public String productNumber;
    //银行卡的卡种
    public String cardCatgroy;
    //发卡方城市代码
    public String cityCode;
    //保留4字节
    public byte[] savedByte4 = new byte[4];
    //消费限额
    public int consumeLimit;
    //充值限额
    public int rechargeLimit;
    //账户限额
    public int accountBalanceLimit;
    //姓名
    public String name;
    //证件类型
    public String idType;
    //证件号码
    public String idNumber;
    /**
     * Filled from the 32 bytes after idNumber, decoded with the platform default charset, and only
     * when at least 180 bytes follow the AID section; otherwise parse leaves it unchanged (null on
     * a new object).
     */
    public String outerClientNumber;
    //其余保留,暂时不用
    public byte[] savedByte15 = new byte[15];

    /**
     * Input layout is a 2-byte AID length n, then n AID bytes, then a 2-byte content length, then
     * a remaining buffer read at fixed offsets from 0. The content length is only logged; the size
     * of what is actually left decides the layout.
     */
    public void parse(byte[] originData) {
        // At least 100 bytes are required before any field is touched; on null or shorter input
        // every field keeps its previous value.
        if (originData == null || originData.length < 100) {
            System.err.println("card data is too short!");
            return;
        }
        Log.i("Card 19 File: ", "length " + originData.length);
        // AID数据长度
        int aidLen = ByteUtil.getShort(originData, 0);
        // Requires the AID, its 2-byte prefix and the following 2-byte content length to fit
        // inside the input; a negative length read as a signed short is rejected too.
        if (aidLen < 0 || aidLen > originData.length - 4) {
            System.err.println("card data is too short!");
            return;
        }
        aid = ByteUtil.ByteArrayToHexString(originData, 2, aidLen);
        // AID 数据内容长度
        int pos = aidLen + 2;
        short totalLen = ByteUtil.getShort(originData, pos);
        System.out.println("19 content length：" + totalLen);
        // 剩余内容数组
        pos += 2;
        // remaindBuff starts right after the content length, at offset aidLen + 4, and runs to the
        // end of the input.
        byte[] remaindBuff = ArrayUtils.subarray(originData, pos, originData.length);
        // Exactly 108 remaining bytes select the short layout with a 20-byte name; any other size
        // uses a 60-byte name.
        int nameLen = remaindBuff.length == 108 ? 20 : 60;
        // 42 bytes of fixed fields come before the name (8 + 10 + 2 + 2 + 2 + 2 + 4 skipped + 12
        // for the limits) and 31 come after it (1 idType + 30 idNumber). That makes the minimum 93
        // for the 108-byte layout and 133 otherwise. If this check fails, aid has already been
        // updated.
        if (remaindBuff.length < 42 + nameLen + 31) {
            System.err.println("card data is too short!");
            return;
        }
        pos = 0;
        brhId = ByteUtil.bcd2Str(remaindBuff, pos, 5);
        //跳过5字节的brhId和3个保留字节
        pos += 8;
        cardNumber = ByteUtil.bcd2Str(remaindBuff, pos, 10, 19);
        pos += 10;
        brandNumber = ByteUtil.bcd2Str(remaindBuff, pos, 2);
        pos += 2;
        productNumber = ByteUtil.bcd2Str(remaindBuff, pos, 2);
        pos += 2;

        // Unlike its neighbours, cardCatgroy is kept as hex text instead of going through bcd2Str.
        cardCatgroy = ByteUtil.ByteArrayToHexString(remaindBuff, pos, 2);
        pos += 2;
        cityCode = ByteUtil.bcd2Str(remaindBuff, pos, 2);
        pos += 2;

        //跳过4个保留字节,这里不解析
        pos += 4;

        // Each limit is 4 bytes turned into hex text and parsed base 16 as a long, then cast to
        // int, which keeps the low 32 bits; a value with the top bit set comes out negative.
        consumeLimit = (int) Long.parseLong(ByteUtil.ByteArrayToHexString(remaindBuff, pos, 4), 16);
        pos += 4;
        rechargeLimit = (int) Long.parseLong(ByteUtil.ByteArrayToHexString(remaindBuff, pos, 4), 16);
        pos += 4;
        accountBalanceLimit = (int) Long.parseLong(ByteUtil.ByteArrayToHexString(remaindBuff, pos, 4), 16);
        pos += 4;
        // Uses the same test as nameLen, so the offsets stay consistent with the length check
        // above. Both sizes are decoded as GBK.
        if (remaindBuff.length == 108) {
            name = new String(remaindBuff, pos, 20, Charset.forName("GBK"));
            pos += 20;
        } else {
            name = new String(remaindBuff, pos, 60, Charset.forName("GBK"));
            pos += 60;
        }
        idType = ByteUtil.ByteArrayToHexString(remaindBuff, pos, 1);
        pos += 1;
        // idNumber uses the platform default charset, not GBK like name.
        idNumber = new String(remaindBuff, pos, 30);
        pos += 30;

        // The 108-byte layout ends at byte 93 and always stops here. The long layout uses 133
        // bytes, and 180 leaves room for the 32-byte outerClientNumber after them.
        if (remaindBuff.length < 180)
            return;

        outerClientNumber = new String(remaindBuff, pos, 32);
    }

    public int getAccountBalanceLimit() {
        return accountBalanceLimit;
    }

    public void setAccountBalanceLimit(int accountBalanceLimit) {
        this.accountBalanceLimit = accountBalanceLimit;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getBrandNumber() {
        return brandNumber;
    }

    public void setBrandNumber(String brandNumber) {
        this.brandNumber = brandNumber;
    }

    public String getBrhId() {
        return brhId;
    }

    public void setBrhId(String brhId) {
        this.brhId = brhId;
    }

    public String getCardCatgroy() {
        return cardCatgroy;
    }

    public void setCardCatgroy(String cardCatgroy) {
        this.cardCatgroy = cardCatgroy;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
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

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOuterClientNumber() {
        return outerClientNumber;
    }

    public void setOuterClientNumber(String outerClientNumber) {
        this.outerClientNumber = outerClientNumber;
    }

    public String getProductNumber() {
        return productNumber;
    }

    public void setProductNumber(String productNumber) {
        this.productNumber = productNumber;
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

    /**
     * Byte arrays print element by element through Arrays.toString; unset strings print as null.
     */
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
                '}';
    }
}
