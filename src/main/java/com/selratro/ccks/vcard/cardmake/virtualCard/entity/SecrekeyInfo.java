package com.selratro.ccks.vcard.cardmake.virtualCard.entity;

import java.util.List;

/**
 * 密钥信息
 */
public class SecrekeyInfo {
	
	/**
	 * 卡号	Card No	字符串	20	是
	 */
	public String cardNo;
	/**
	 * 持卡人	Card name	字符串	24	是
	 */
	public String cardName;
	/**
	 * 产品标识	Product id	字符串	32	是
	 */
	public String prdtId;
	/**
	 * 证件类型	Card id type	字符串	2	是
	 */
	public String cardIdType;
	/**
	 * 证件编号	Card ID	字符串	24	是
	 */
	public String cardIdNo;
	/**
	 * 卡类别	card kind type	字符串	2	是
	 */
	public String cardKindType;
	/**
	 * 卡域	DomainName	字符串	4	是
	 */
	public String domainName;
	/**
	 * 他行ID号	Ext cust id	字符串	24	否
	 */
	public String extCustId;

	/**
	 * 品牌标识	brandId	字符串	12	否
	 */
	public String brandId;
	/**
	 * 品牌标识	brhId	字符串	12	否
	 */
	public String brhId;

	/**
	 * 卡应用密钥信息
	 */
	public List<CardSecrekey> cardSecrekeyList;

	/**
	 * Repeats the card-level fields of CardLevelInfo except sno and adds per-application key
	 * entries. Nothing here keeps the two records consistent.
	 */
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

	/**
	 * Returns the stored list itself, not a copy, so changes made through it show up in this
	 * object.
	 */
	public List<CardSecrekey> getCardSecrekeyList() {
		return cardSecrekeyList;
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

	/**
	 * Keeps the caller's list reference; a null list is stored as is, so readers must allow for
	 * null.
	 */
	public void setCardSecrekeyList(List<CardSecrekey> cardSecrekeyList) {
		this.cardSecrekeyList = cardSecrekeyList;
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
}
