package com.selratro.ccks.vcard.cardmake.virtualCard.entity;

/**
 * 应用密钥
 */
public class CardSecrekey {
	/**
	 * 应用标识	AID	字符串	32	是
	 */
	public String aid;
	/**
	 * 标准类型	Std Type	字符串	32	是
	 */
	public String stdType;
	/**
	 * 行政区号	Asn	字符串	6	否
	 */
	public String asn;
	/**
	 * 发卡方城市代码	City No	字符串	4	否
	 */
	public String cityNo;
	/**
	 * 系统参数-生效期	Start dt	字符串	8	否
	 */
	public String startDt;
	/**
	 * 系统参数-失效期	Eff ect dt	字符串	8	否
	 */
	public String effEctDt;
	/**
	 * 系统参数-最大消费限额	Hight consum lmt	数字	6	否
	 */
	public String hightConsumLmt;
	/**
	 * 系统参数-最大充值额	Hight rech lmt	数字	6	否
	 */
	public String hightRechLmt;
	/**
	 * 系统参数-最大电子现金余额	Max balance	数字	6	否
	 */
	public String maxBalance;
	/**
	 * 数据存储密钥标识	DPK	字符串	64	是
	 */
	public String dpk;
	/**
	 * 圈存密钥标识	DLK	字符串	64	是
	 */
	public String dlk;
	/**
	 * 联机交易密钥标识	DTK	字符串	64	是
	 */
	public String dtk;
	/**
	 * 卡片K1派生专用密钥k1.1标识	ENC K1	字符串	64	是
	 */
	public String enck1;
	/**
	 * 卡片K1派生专用密钥k1.1标识	SIGN K1	字符串	64	是
	 */
	public String signk1;

	/**
	 * The first nine fields match CardAppInfo field for field. The last five are the key fields,
	 * each up to 64 characters per the field comments.
	 */
	public String getAid() {
		return aid;
	}

	public String getAsn() {
		return asn;
	}

	public String getCityNo() {
		return cityNo;
	}

	public String getDlk() {
		return dlk;
	}

	/**
	 * dpk, dlk, dtk, enck1 and signk1 are public, so code can write them directly without these
	 * setters. Nothing here checks their length.
	 */
	public String getDpk() {
		return dpk;
	}

	public String getDtk() {
		return dtk;
	}

	public String getEffEctDt() {
		return effEctDt;
	}

	public String getEnck1() {
		return enck1;
	}

	public String getHightConsumLmt() {
		return hightConsumLmt;
	}

	public String getHightRechLmt() {
		return hightRechLmt;
	}

	public String getMaxBalance() {
		return maxBalance;
	}

	public String getSignk1() {
		return signk1;
	}

	public String getStartDt() {
		return startDt;
	}

	public String getStdType() {
		return stdType;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setAsn(String asn) {
		this.asn = asn;
	}

	public void setCityNo(String cityNo) {
		this.cityNo = cityNo;
	}

	public void setDlk(String dlk) {
		this.dlk = dlk;
	}

	/**
	 * Setters store the given string as is, including null or an empty value, so readers must
	 * allow for both.
	 */
	public void setDpk(String dpk) {
		this.dpk = dpk;
	}

	public void setDtk(String dtk) {
		this.dtk = dtk;
	}

	public void setEffEctDt(String effEctDt) {
		this.effEctDt = effEctDt;
	}

	public void setEnck1(String enck1) {
		this.enck1 = enck1;
	}

	public void setHightConsumLmt(String hightConsumLmt) {
		this.hightConsumLmt = hightConsumLmt;
	}

	public void setHightRechLmt(String hightRechLmt) {
		this.hightRechLmt = hightRechLmt;
	}

	public void setMaxBalance(String maxBalance) {
		this.maxBalance = maxBalance;
	}

	public void setSignk1(String signk1) {
		this.signk1 = signk1;
	}

	public void setStartDt(String startDt) {
		this.startDt = startDt;
	}

	public void setStdType(String stdType) {
		this.stdType = stdType;
	}
}
