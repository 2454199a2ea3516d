package com.selratro.ccks.vcard.cardmake.virtualCard.entity;

/**
 * Card-level record of the card data file. Text fields are null until set, and their lengths are
 * not checked here.
 */
public class CardLevelInfo {
	/**
	 * 卡号	Card No	字符串	20	是
	 */
	public String cardNo;
	/**
	 * 持卡人	Card name	字符串	24	是
	 */
	public String cardName;
	/**
	 * 证件编号	Card ID	字符串	24	是
	 */
	public String cardIdNo;
	/**
	 * 证件类型	Card id type	字符串	2	是
	 */
	public String cardIdType;
	/**
	 * 卡类别	card kind type	字符串	2	是
	 */
	public String cardKindType;
	/**
	 * 他行ID号	Ext cust id	字符串	24	否
	 */
	public String extCustId;
	/**
	 * 卡域	DomainName	字符串	4	是
	 */
	public String domainName;
	/**
	 * 序列号	sno
	 */
	public int sno;
	/**
	 * brhId carries no length or required rule in this class.
	 */
	public String brhId;
	/**
	 * 品牌标识	brandId	字符串	12	否
	 */
	public String brandId;
	/**
	 * 产品标识	Product id	字符串	32	是
	 */
	public String prdtId;

	public String getBrandId() {
		return brandId;
	}

	public String getBrhId() {
		return brhId;
	}

	public String getCardIdNo() {
		return cardIdNo;
	}

	public String getCardIdType() {
		return cardIdType;
	}

	public String getCardKindType() {
		return cardKindType;
	}

	public String getCardName() {
		return cardName;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getDomainName() {
		return domainName;
	}

	public String getExtCustId() {
		return extCustId;
	}

	public String getPrdtId() {
		return prdtId;
	}

	/**
	 * sno is an int, so an unset value reads as 0 rather than null, and cannot be told apart from
	 * a real 0.
	 */
	public int getSno() {
		return sno;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public void setBrhId(String brhId) {
		this.brhId = brhId;
	}

	public void setCardIdNo(String cardIdNo) {
		this.cardIdNo = cardIdNo;
	}

	public void setCardIdType(String cardIdType) {
		this.cardIdType = cardIdType;
	}

	public void setCardKindType(String cardKindType) {
		this.cardKindType = cardKindType;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public void setExtCustId(String extCustId) {
		this.extCustId = extCustId;
	}

	public void setPrdtId(String prdtId) {
		this.prdtId = prdtId;
	}

	public void setSno(int sno) {
		this.sno = sno;
	}
}
