/*
 * Groups a batch quantity with four nested objects of types EP, EC, PPSE and PSE, each reachable
 * both as a public field and through getters and setters; none is checked for null.
 */
package com.selratro.ccks.vcard.cardmake.virtualCard.entity;

/**
 * 卡片基础信息
 */
public class Card {
	public String qty;//批量生成卡片个数
	public EP ep;
	public EC ec;
	public PPSE ppse;
	public PSE pse;

	public EC getEc() {
		return ec;
	}
	public EP getEp() {
		return ep;
	}
	public PPSE getPpse() {
		return ppse;
	}
	public PSE getPse() {
		return pse;
	}
	public String getQty() {
		return qty;
	}
	
	
	public void setEc(EC ec) {
		this.ec = ec;
	}
	public void setEp(EP ep) {
		this.ep = ep;
	}
	public void setPpse(PPSE ppse) {
		this.ppse = ppse;
	}
	public void setPse(PSE pse) {
		this.pse = pse;
	}
	public void setQty(String qty) {
		this.qty = qty;
	}
}
