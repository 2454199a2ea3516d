package com.selratro.ccks.vcard.cardmake.virtualCard.entity.jl;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * A parsed .bin card file (BinFileUtil.analysFile): MIC, LCCA, DGI count and names, sequence
 * number, data length, and the DGI contents by name.
 */
@Data
public class Bin {
	public String mic;
	public int lcca;
	public int dgiNum;
	public List<String> dgiNames;
	public String seqNo;
	public int ldata;
	public Map<String, byte[]> dgis;
}
