/*
 * Wraps a single BatchInfo, adding one level of nesting above it.
 */
package com.selratro.ccks.vcard.cardmake.virtualCard.entity;

public class Ftdp {

	public BatchInfo batchInfo;

	public BatchInfo getBatchInfo() {
		return batchInfo;
	}

	public void setBatchInfo(BatchInfo batchInfo) {
		this.batchInfo = batchInfo;
	}
}
