/*
 * Holds one data-storage entry as three strings: an identifier, a byte length and TLV-encoded
 * content. The length is kept as text and is not checked against the content.
 */
package com.selratro.ccks.vcard.cardmake.virtualCard.entity;

/**
 * “数据存储”对应的相关数据信息
 */
public class DgiEntity {

	/**
	 * 数据存储对象标识
	 */
	public String name;
	/**
	 * 存储数据长度，单位为Byte
	 */
	public String length;
	/**
	 * 存储数据内容,采用TLV编码
	 */
	public String content;

	public String getContent() {
		return content;
	}

	public String getLength() {
		return length;
	}

	public String getName() {
		return name;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public void setName(String name) {
		this.name = name;
	}
	
}
