/*
 * Collects the inputs of one card-making run: mode, trade amount, card number and output path, the
 * parsed card data file, key information, and the data-storage entries both as a list and as a map
 * from identifier to bytes. The list and the map are separate fields set independently, so nothing
 * keeps them in step; code that fills one must fill the other itself if both are read later.
 */
package com.selratro.ccks.vcard.cardmake.virtualCard.entity;

import java.util.List;
import java.util.Map;

public class VcmakerInfo {
	/**
	 * 制卡模式
	 */
    public String mode;
	/**
	 * 交易金额
	 */
    public int tradeAmt;
	/**
	 * 卡号
	 */
    public String cardNo;
	/**
	 * 卡片输出路径
	 */
    public String cardPath;
	
	/**
	 *卡片数据文件结构
	 */
    public CardDocInfo cardDocInfo;
	/**
	 * 密钥信息
	 */
    public SecrekeyInfo secrekeyInfo;
	/**
	 * DGI文件内容
	 */
    public List<DgiEntity> dgiList;
	/**
	 * 存储数据标识及对应的数据
	 */
    public Map<String, byte[]> dgiMap;

    public CardDocInfo getCardDocInfo() {
        return cardDocInfo;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardPath() {
        return cardPath;
    }

    public List<DgiEntity> getDgiList() {

        return dgiList;
    }

    /**
     * Returns the map itself, so entries and their byte arrays can be changed through the returned
     * reference.
     */
    public Map<String, byte[]> getDgiMap() {
        return dgiMap;
    }

    public String getMode() {
        return mode;
    }

    public SecrekeyInfo getSecrekeyInfo() {
        return secrekeyInfo;
    }

    /**
     * The amount is a primitive int, so an amount that was never set reads as 0 rather than null.
     */
    public int getTradeAmt() {
        return tradeAmt;
    }

    public void setCardDocInfo(CardDocInfo cardDocInfo) {
        this.cardDocInfo = cardDocInfo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardPath(String cardPath) {
        this.cardPath = cardPath;
    }

    public void setDgiList(List<DgiEntity> dgiList) {
        this.dgiList = dgiList;
    }

    public void setDgiMap(Map<String, byte[]> dgiMap) {
        this.dgiMap = dgiMap;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setSecrekeyInfo(SecrekeyInfo secrekeyInfo) {
        this.secrekeyInfo = secrekeyInfo;
    }

    public void setTradeAmt(int tradeAmt) {
        this.tradeAmt = tradeAmt;
    }
}
