/*
 * Wraps a list of data-storage entries so it can be carried as one object.
 */
package com.selratro.ccks.vcard.cardmake.virtualCard.entity;

import java.util.List;

public class Dgis {

	/**
	 * “数据存储”对应的相关数据信息
	 */
	public List<DgiEntity> dgi;

	public List<DgiEntity> getDgi() {
		return dgi;
	}

	public void setDgi(List<DgiEntity> dgi) {
		this.dgi = dgi;
	}
}
