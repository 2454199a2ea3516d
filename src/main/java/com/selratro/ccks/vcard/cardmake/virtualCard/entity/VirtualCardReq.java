/*
 * Carries the parameters of one virtual-card request: trade amount, card number, output path,
 * standard, mode, a DP file location, a matching key string and the card data file contents. All
 * fields are public, with plain accessors and no checks.
 */
package com.selratro.ccks.vcard.cardmake.virtualCard.entity;

/**
 * 虚拟卡制卡相关参数
 */
public class VirtualCardReq {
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
	 * 卡、制卡标准
	 */
	public String standard;
	/**
	 * 制卡模式
	 */
	public String mode;
	/**
	 * 保存DP信息的DLS文件地址
	 */
	public String dpFilePath;

    /**
     * 对应厂家密钥信息
     * */
	public String dpKey;

    /**
     * 卡片数据文件
     * */
	public String cardDocData;

	/**
	 * Returns the card data file contents as one raw string; any parsing is left to the caller.
	 */
	public String getCardDocData() {
        return cardDocData;
    }

    public String getCardNo() {
		return cardNo;
	}

	public String getCardPath() {
		return cardPath;
	}

	public String getDpFilePath() {
		return dpFilePath;
	}

	public String getDpKey() {
		return dpKey;
	}

	public String getMode() {
		return mode;
	}

	public String getStandard() {
		return standard;
	}

	/**
	 * tradeAmt is a primitive int, so a request that never sets it yields 0.
	 */
	public int getTradeAmt() {
		return tradeAmt;
	}

    public void setCardDocData(String cardDocData) {
        this.cardDocData = cardDocData;
    }

    public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setCardPath(String cardPath) {
		this.cardPath = cardPath;
	}

	public void setDpFilePath(String dpFilePath) {
		this.dpFilePath = dpFilePath;
	}

	public void setDpKey(String dpKey) {
		this.dpKey = dpKey;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public void setTradeAmt(int tradeAmt) {
		this.tradeAmt = tradeAmt;
	}
}
