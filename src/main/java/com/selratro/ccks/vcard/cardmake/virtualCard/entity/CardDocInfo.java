/*
 * Holds a card data file's contents: one card-level record plus a list of per-application records,
 * with the list stored and returned as the same reference rather than a copy.
 */
package com.selratro.ccks.vcard.cardmake.virtualCard.entity;

import java.util.List;

public class CardDocInfo {
	
	public CardLevelInfo cardLevelInfo;
	public List<CardAppInfo> cardAppList;

	public List<CardAppInfo> getCardAppList() {
		return cardAppList;
	}

	public CardLevelInfo getCardLevelInfo() {
		return cardLevelInfo;
	}

	public void setCardAppList(List<CardAppInfo> cardAppList) {
		this.cardAppList = cardAppList;
	}

	public void setCardLevelInfo(CardLevelInfo cardLevelInfo) {
		this.cardLevelInfo = cardLevelInfo;
	}
}
