/*
 * Holds one batch record as public mutable fields with plain getters and setters: a version, an
 * encryption flag, a key field whose meaning depends on that flag, a card count and a Card with
 * the cards' base data. Nothing is validated, so any string, including null, is accepted.
 */
package com.selratro.ccks.vcard.cardmake.virtualCard.entity;

public class BatchInfo {
	/**
	 * 批次文件版本号
	 */
    public String version;
	/**
	 * 批次密钥是否加密，N表示密钥未加密，Y表示密钥被加密
	 */
    public String encryption;
	/**
	 * 批量生成DPK密钥是否加密，encryption为N时内容为批量生成的密钥，encryption为Y时 内容为DPK（encryption为Y时），其KCV校验值，对称加密KEK
	 */
    public String encryptionKey;
	/**
	 * 本次批量生成的卡片数量
	 */
    public String count;
	/**
	 * 卡片基础信息
	 */
    public Card card;

    public Card getCard() {
        return card;
    }

    /**
     * Returns the count as the raw string it was set to; parsing it to a number is left to the
     * caller.
     */
    public String getCount() {
        return count;
    }

    public String getEncryption() {
        return encryption;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public String getVersion() {
        return version;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
