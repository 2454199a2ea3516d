/*
 * Prepares and writes personalization data for a virtual card held in a VC object. prepare uses
 * the request mode to choose what to load: a pipe-separated card record parsed into CardDocInfo,
 * the EP DGI list from a dp file through DpFileUtil, or a key map from a bin file through
 * BinFileUtil. The write methods then pass that VcmakerInfo to the instruct classes. writeADF
 * needs a DGI list and writeBinADF needs a DGI map, so each one fits its matching mode. File names
 * are appended to the caller's directory and checked by isInsideBase before any read.
 */
package com.selratro.ccks.vcard.cardmake.virtualCard;

import com.alibaba.fastjson.JSON;
import com.selratro.ccks.codec.Base64;
import com.selratro.ccks.utils.StringUtils;
import com.selratro.ccks.vcard.VC;
import com.selratro.ccks.vcard.cardmake.virtualCard.entity.CardAppInfo;
import com.selratro.ccks.vcard.cardmake.virtualCard.entity.CardDocInfo;
import com.selratro.ccks.vcard.cardmake.virtualCard.entity.CardLevelInfo;
import com.selratro.ccks.vcard.cardmake.virtualCard.entity.DgiEntity;
import com.selratro.ccks.vcard.cardmake.virtualCard.entity.Ftdp;
import com.selratro.ccks.vcard.cardmake.virtualCard.entity.VcmakerInfo;
import com.selratro.ccks.vcard.cardmake.virtualCard.entity.VirtualCardReq;
import com.selratro.ccks.vcard.cardmake.virtualCard.entity.jl.Bin;
import com.selratro.ccks.vcard.cardmake.virtualCard.instruct.CcksInstruct;
import com.selratro.ccks.vcard.cardmake.virtualCard.instruct.Instruct;
import com.selratro.ccks.vcard.cardmake.virtualCard.instruct.TrafficInstruct;
import com.selratro.ccks.vcard.cardmake.virtualCard.instruct.TrafficJlInstruct;
import com.selratro.ccks.vcard.cardmake.virtualCard.ttx.BinFileUtil;
import com.selratro.ccks.vcard.util.HexUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VCMaker {
    public static Logger logger = LoggerFactory.getLogger(VCMaker.class);
    /**
     * Used for the consumption, recharge and balance limits of every application group parsed from
     * a card record.
     */
    public static String defaultLimit = "500000";

    public static CardDocInfo parseCardDocInfo(String cardDocData) {
        logger.info("解析卡档前数据:{}", cardDocData);
        if (StringUtils.isEmpty(cardDocData)) {
            return null;
        }
        // Field 3 of the pipe-separated record gives the number of application groups. Each group
        // spans 14 fields starting at index 12, so group i reads the AID at 12+14i, standard type
        // at 13+14i, ASN at 14+14i, city at 17+14i, start date at 20+14i and expiry at 21+14i; for
        // i = 1 these are 26, 27, 28, 31, 34 and 35. String.split drops trailing empty fields, so
        // an empty last field can throw ArrayIndexOutOfBoundsException.
        List<CardAppInfo> cardAppInfoList = new ArrayList<>();

        //有几组应用信息
        int sno = Integer.parseInt(cardDocData.split("\\|")[3]);

        //公共信息
        CardLevelInfo cardLevelInfo = parseCardLevelInfo(cardDocData);

        //每组应用信息
        for (int i = 0; i < sno; i++) {
            //每组应用信息
            CardAppInfo cardAppInfo = new CardAppInfo();
            //AID
            cardAppInfo.setAid(cardDocData.split("\\|")[i * 14 + 12]);
            //标准类型
            cardAppInfo.setStdType(cardDocData.split("\\|")[i * 14 + 13]);
            //应用序列号
            String ASN = cardDocData.split("\\|")[i * 14 + 14];
            // Keeps only the last 16 characters of the ASN. An ASN shorter than 16 characters
            // throws StringIndexOutOfBoundsException.
            cardAppInfo.setAsn(ASN.substring(ASN.length() - 16, ASN.length()));
            //地市
            cardAppInfo.setCityNo(cardDocData.split("\\|")[i * 14 + 17]);
            //应用启用日期
            cardAppInfo.setStartDt(cardDocData.split("\\|")[i * 14 + 20]);
            //应用有效日期
            cardAppInfo.setEffEctDt(cardDocData.split("\\|")[i * 14 + 21]);

            //消费、充值及余额上限
            cardAppInfo.setHightConsumLmt(defaultLimit);
            // All three limits take the static defaultLimit rather than values from the record.
            cardAppInfo.setHightRechLmt(defaultLimit);
            cardAppInfo.setMaxBalance(defaultLimit);


            cardAppInfoList.add(cardAppInfo);
        }

        CardDocInfo cardDocInfo = new CardDocInfo();
        cardDocInfo.setCardLevelInfo(cardLevelInfo);
        cardDocInfo.setCardAppList(cardAppInfoList);
        logger.info("解析卡档后数据:{}", JSON.toJSONString(cardDocInfo));
        return cardDocInfo;
    }

    /**
     * Reads card-level fields by fixed index from the same record. Field 6 holds the id type and
     * id number separated by a comma, and index 15 falls inside the first application group's span
     * (12 to 25).
     */
    public static CardLevelInfo parseCardLevelInfo(String cardDocData) {
        CardLevelInfo cardLevelInfo = new CardLevelInfo();

        cardLevelInfo.setCardNo(cardDocData.split("\\|")[1]);
        cardLevelInfo.setBrandId(cardDocData.split("\\|")[2]);
        cardLevelInfo.setSno(Integer.parseInt(cardDocData.split("\\|")[3]));
        cardLevelInfo.setBrhId(cardDocData.split("\\|")[4]);
        cardLevelInfo.setCardName(cardDocData.split("\\|")[5]);
        String[] cardIdData = cardDocData.split("\\|")[6].split(",");
        cardLevelInfo.setCardIdType(cardIdData[0]);
        cardLevelInfo.setCardIdNo(cardIdData[1]);
        cardLevelInfo.setCardKindType(cardDocData.split("\\|")[9]);
        cardLevelInfo.setExtCustId(cardDocData.split("\\|")[10]);
        cardLevelInfo.setDomainName(cardDocData.split("\\|")[11]);
        cardLevelInfo.setPrdtId(cardDocData.split("\\|")[15]);
        return cardLevelInfo;
    }

    /**
     * 完成个人化
     *
     * @param vc
     * @return
     */
    public static boolean finish(VC vc) {
        return Instruct.finish(vc);

    }

    /**
     * Adds the request's hex dpKey under "TK" to the map from the bin file before key extraction,
     * so BinFileUtil.getKeyInfo sees it alongside the DGIs. A failed read is logged and gives
     * null.
     */
    public static Map<String, byte[]> getBinFileInfo(VirtualCardReq param) throws FileNotFoundException {
        String path = param.getDpFilePath();
        String cardNo = param.getCardNo();
        Bin bin = BinFileUtil.readAndAnalysFile(path, cardNo);
        if (null != bin) {
            Map<String, byte[]> dgimap = bin.getDgis();
            dgimap.put("TK", HexUtil.hexToBytes(param.getDpKey()));
            return extractKeyInfo(dgimap);
        } else {
            logger.error("解析bin文件失败, 卡号: {}", cardNo );
        }
        return null;
    }

    /**
     * path is joined to merchantId + ".txt" with no separator added, so it must end with one. A
     * name that resolves outside path, or a file that cannot be read, gives null; otherwise the
     * bytes are returned as URL-safe Base64.
     */
    public static String getVcardFileInfo(String path, String merchantId) {
        String fileName = merchantId + ".txt";
        if (!isInsideBase(path, fileName)) {
            return null;
        }
        byte[] data = DpFileUtil.getFileByte(path + fileName);
        if (data == null) {
            return null;
        }
        return Base64.encodeBase64URLSafeString(data);
    }

    /**
     * 初始化余额
     *
     * @param balance
     * @param vc
     * @return
     */
    public static boolean initBalance(int balance, VC vc) {
        return Instruct.initBalance(balance, vc);

    }

    /**
     * 准备dgi文件信息
     *
     * @param param
     * @return
     */
    public static VcmakerInfo prepare(VirtualCardReq param) throws FileNotFoundException {
        // Mode 0 loads only the card record, 1 only the dp DGI list, 2 both, and 3 only the bin
        // key map. Any other mode leaves all three unset, and a null mode throws
        // NullPointerException in the switch. The mode is stored so later steps can tell which
        // data is present.
        VcmakerInfo vcmakerInfo = new VcmakerInfo();
        switch (param.getMode()) {
            case "0":
                vcmakerInfo.setCardDocInfo(parseCardDocInfo(param.getCardDocData()));
                break;
            case "1":
                vcmakerInfo.setDgiList(readDgiList(param));
                break;
            case "2":
                vcmakerInfo.setDgiList(readDgiList(param));
                vcmakerInfo.setCardDocInfo(parseCardDocInfo(param.getCardDocData()));
                break;
            case "3":
                vcmakerInfo.setDgiMap(getBinFileInfo(param));
                break;
        }
        vcmakerInfo.setMode(param.getMode());
        return vcmakerInfo;
    }

    /**
     * 更新15H
     *
     * @param dgiList
     * @param dgi15
     * @param vc
     * @return
     */
    public static boolean update15H(byte[] dgiList, String dgi15, VC vc) {
        // dgi15 arrives as a hex string and is decoded to bytes before the call.
        return TrafficJlInstruct.update15H(dgiList, HexUtil.hexToBytes(dgi15), vc);
    }


    public static boolean writeADF(VcmakerInfo param, VC vc) {
        // getDigInfo needs a non-null DGI list, so this applies only to modes 1 and 2. prdtId
        // falls back to "0000" when no card record was parsed (mode 1) or when its field 15 is
        // empty.
        Map<String, Object> dgis = DpFileUtil.getDigInfo(param.getDgiList());
        dgis.put("tradeAmt", param.getTradeAmt());
        String prdtId = "";
        if (param.getCardDocInfo() != null) {
            prdtId = param.getCardDocInfo().getCardLevelInfo().getPrdtId();
        }
        dgis.put("prdtId", StringUtils.isEmpty(prdtId) ? "0000" : prdtId);
        return TrafficInstruct.excJtAdf(dgis, vc);

    }

    public static boolean writeBinADF(VcmakerInfo param, VC vc) {
        Map<String, byte[]> dgis = param.getDgiMap();
        // Mutates the map held by param. tradeAmt is converted by HexUtil.intToByte, and prdtId is
        // the character bytes of "0000", not a hex-decoded value. Requires mode 3 so that
        // getDgiMap is non-null.
        dgis.put("tradeAmt", HexUtil.intToByte(param.getTradeAmt()));
        dgis.put("prdtId", "0000".getBytes());
        return TrafficJlInstruct.excJtJlAdf(dgis, vc);
    }


    public static boolean writeCcksKeys(VcmakerInfo param, VC vc) {
        return CcksInstruct.excCccksAdf(param, vc);
    }

    /**
     * 写密钥
     *
     * @param vc
     * @param vcmakerInfo
     * @return
     */
    public static boolean writeKeys(VcmakerInfo vcmakerInfo, VC vc) {
        // CCKS keys are written only after writeADF succeeds, and a failure in either step returns
        // false.
        if (writeADF(vcmakerInfo, vc)) {
            if (writeCcksKeys(vcmakerInfo, vc)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    /**
     * 初始化主文件
     *
     * @param vc
     * @return
     */
    public static boolean writeMF(VC vc) {
        return Instruct.createMF(vc);

    }

    public static List<DgiEntity> readDgiList(VirtualCardReq data) {
        // The dp file is named cardNo + ".dp" and sits directly under dpFilePath, which must end
        // with a separator. Only the EP branch's DGIs are returned, already decrypted with the
        // request's dpKey. A rejected name or an unreadable file gives null.
        String fileName = data.getCardNo() + ".dp";
        if (!isInsideBase(data.getDpFilePath(), fileName)) {
            return null;
        }
        Ftdp ftdp = DpFileUtil.readDpFileData(data.getDpFilePath() + fileName, data.getDpKey());
        logger.info("根据卡号、卡路径解析dp文件数据结果:{}", ftdp);
        if (ftdp != null) {
            return ftdp.getBatchInfo().getCard().getEp().getDgis().getDgi();
        } else {
            return null;
        }
    }

    /**
     * 提取密钥
     *
     * @param dgis
     * @return
     */
    public static Map<String, byte[]> extractKeyInfo(Map<String, byte[]> dgis) {
        return BinFileUtil.getKeyInfo(dgis);
    }

    /**
     * Appending "x" to base makes the parent base itself when base ends in a separator: for
     * "/data/dp/" the directory is /data/dp. Both paths are canonicalized, so the name "../a.dp"
     * resolves to /data/a.dp and is rejected. Path.startsWith compares whole components, so
     * /data/dpx does not match /data/dp. Any IOException gives false.
     */
    private static boolean isInsideBase(String base, String name) {
        try {
            File dir = new File(base + "x").getAbsoluteFile().getParentFile().getCanonicalFile();
            File target = new File(base + name).getCanonicalFile();
            return target.toPath().startsWith(dir.toPath());
        } catch (IOException e) {
            return false;
        }
    }
}
