package com.selratro.ccks.vcard.cardmake.virtualCard.entity;

/**
 * One application entry of the card data file. Limits and dates are held as text, so the digit and
 * length rules in the field comments are not enforced here, and unset fields stay null.
 */
public class CardAppInfo {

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
	 * The same nine fields open CardSecrekey, but no code here copies or compares them.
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

	public String getEffEctDt() {
		return effEctDt;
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

	public void setEffEctDt(String effEctDt) {
		this.effEctDt = effEctDt;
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

	public void setStartDt(String startDt) {
		this.startDt = startDt;
	}

	public void setStdType(String stdType) {
		this.stdType = stdType;
	}
}
