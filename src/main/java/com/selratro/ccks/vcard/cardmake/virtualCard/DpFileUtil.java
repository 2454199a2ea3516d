/*
 * Reads a dp file as text, parses that text as XML into an org.json tree, and maps the
 * ftdp/batchInfo/card branch into Ftdp entities with EP, EC, PPSE and PSE parts. readDpFileData is
 * the entry point. It stores the caller's key in the static decryptKey before parsing, because
 * decryptContent reads that field when parseDgiList decrypts each DGI of the EP, EC and PSE
 * branches. Each branch is first filled by fastjson from its org.json text, and then its dgi list
 * is replaced with decrypted copies. getDigInfo and getFileByte are helpers called from VCMaker,
 * not parts of the parse path.
 */
package com.selratro.ccks.vcard.cardmake.virtualCard;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.selratro.ccks.vcard.cardmake.virtualCard.entity.BatchInfo;
import com.selratro.ccks.vcard.cardmake.virtualCard.entity.Card;
import com.selratro.ccks.vcard.cardmake.virtualCard.entity.DgiEntity;
import com.selratro.ccks.vcard.cardmake.virtualCard.entity.Dgis;
import com.selratro.ccks.vcard.cardmake.virtualCard.entity.EC;
import com.selratro.ccks.vcard.cardmake.virtualCard.entity.EP;
import com.selratro.ccks.vcard.cardmake.virtualCard.entity.Ftdp;
import com.selratro.ccks.vcard.cardmake.virtualCard.entity.PPSE;
import com.selratro.ccks.vcard.cardmake.virtualCard.entity.PSE;
import com.selratro.ccks.vcard.util.ThreeDes;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpFileUtil {
    /**
     * Hex 3DES key read by decryptContent. readDpFileData sets it before each parse, and all
     * callers of the class share it, so it holds the last key given.
     */
    public static String decryptKey;
    private static Logger logger = LoggerFactory.getLogger(DpFileUtil.class);

    /**
     * 将dp文件转换得到的JSON解析为Ftdp
     *
     * @param jsonObject
     * @return
     */
    public static Ftdp parseFtdp(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }
        // Expects the shape ftdp → batchInfo → card. org.json getJSONObject throws JSONException
        // if any level is missing or is not an object.
        JSONObject jsonObjectFtdp = jsonObject.getJSONObject("ftdp");

        Ftdp ftdp = new Ftdp();
        JSONObject batchInfom = jsonObjectFtdp.getJSONObject("batchInfo");
        BatchInfo batchInfo = parseBatchInfo(batchInfom);

        // The card object sits inside batchInfo, which parseBatchInfo has already read for its
        // scalar fields.
        JSONObject jsonObjectCard = batchInfom.getJSONObject("card");
        Card card = new Card();
        // Each fill method reads its own branch from the card object and sets it on card. The EP,
        // EC and PSE fills decrypt their DGIs with decryptKey.
        card.setQty(getJsonString(jsonObjectCard, "qty"));
        //EP
        fillEp(card, jsonObjectCard);
        //EC
        fillEc(card, jsonObjectCard);
        //PPSE
        fillPpse(card, jsonObjectCard);
        //PSE
        fillPse(card, jsonObjectCard);

        batchInfo.setCard(card);
        ftdp.setBatchInfo(batchInfo);


        return ftdp;
    }

    /**
     * Copies the four scalar batch fields as strings. getJsonString throws JSONException when a
     * key is absent, so all four keys must be present.
     */
    public static BatchInfo parseBatchInfo(JSONObject jsonObject) throws JSONException {
        BatchInfo batchInfo = new BatchInfo();
        batchInfo.setVersion(getJsonString(jsonObject, "version"));
        batchInfo.setEncryption(getJsonString(jsonObject, "encryption"));
        batchInfo.setEncryptionKey(getJsonString(jsonObject, "encryptionKey"));
        batchInfo.setCount(getJsonString(jsonObject, "count"));
        return batchInfo;

    }

    /**
     * PPSE holds a single dgi object, not an array. It is mapped by fastjson and wrapped in a
     * one-element list, and its content is never passed through decryptDgiContent.
     */
    public static void fillPpse(Card card, JSONObject jsonObjectCard) {
        JSONObject jsonObjectPpse = jsonObjectCard.getJSONObject("PPSE");
        PPSE ppse = new PPSE();
        ppse.setAid(getJsonString(jsonObjectPpse, "aid"));
        JSONObject jsonObjectDgis = jsonObjectPpse.getJSONObject("dgis");
        Dgis dgis = new Dgis();

        DgiEntity dgiEntity = com.alibaba.fastjson.JSONObject.parseObject(jsonObjectDgis.getJSONObject("dgi").toString(), DgiEntity.class);
        List<DgiEntity> dgiList = new ArrayList<>();
        dgiList.add(dgiEntity);
        dgis.setDgi(dgiList);
        ppse.setDgis(dgis);
        card.setPpse(ppse);
    }

    public static void fillPse(Card card, JSONObject jsonObjectCard) {
        JSONObject jsonObjectPse = jsonObjectCard.getJSONObject("PSE");
        // fastjson fills PSE from the branch text first. fillDgis then overwrites the dgi list on
        // the Dgis that pse.getDgis() returns, so that object must be non-null.
        PSE pse = com.alibaba.fastjson.JSONObject.parseObject(jsonObjectPse.toString(), PSE.class);
        fillDgis(pse.getDgis(), jsonObjectPse);
        card.setPse(pse);
    }


    /**
     * Same steps as fillPse for the EP branch. VCMaker.readDgiList later returns only this
     * branch's DGIs.
     */
    public static void fillEp(Card card, JSONObject jsonObjectCard) {
        JSONObject jsonObjectEp = jsonObjectCard.getJSONObject("EP");
        EP ep = com.alibaba.fastjson.JSONObject.parseObject(jsonObjectEp.toString(), EP.class);
        fillDgis(ep.getDgis(), jsonObjectEp);
        card.setEp(ep);
    }

    /**
     * Returns the value's toString(), so non-string values such as numbers come back as their
     * text. A missing key throws JSONException rather than returning null.
     */
    public static String getJsonString(JSONObject jsonObject, String name) throws JSONException {
        return jsonObject.get(name).toString();
    }

    public static void fillEc(Card card, JSONObject jsonObjectCard) {
        JSONObject jsonObjectEc = jsonObjectCard.getJSONObject("EC");
        EC ec = com.alibaba.fastjson.JSONObject.parseObject(jsonObjectEc.toString(), EC.class);
        fillDgis(ec.getDgis(), jsonObjectEc);
        card.setEc(ec);
    }


    /**
     * Requires dgis.dgi to be a JSON array, since getJSONArray throws otherwise. The array is
     * serialized again and reparsed by fastjson so that each element becomes a DgiEntity.
     */
    public static void fillDgis(Dgis dgis, JSONObject jsonObject) throws JSONException {
        JSONObject jsonObjectDgis = jsonObject.getJSONObject("dgis");
        String dgiArray = jsonObjectDgis.getJSONArray("dgi").toString();
        List<DgiEntity> dgiList = new ArrayList<>();
        parseDgiList(dgiArray, dgiList);
        dgis.setDgi(dgiList);
    }

    /**
     * Appends to the given list and returns that same list. Each element is decrypted in place
     * before it is added, so entries whose names decryptDgiContent handles are stored decrypted.
     */
    public static List<DgiEntity> parseDgiList(String dgiArrayStr, List<DgiEntity> dgiList) {
        JSONArray jsonArrayDgi = JSON.parseArray(dgiArrayStr);
        for (Object object : jsonArrayDgi) {
            DgiEntity dgiEntity = com.alibaba.fastjson.JSONObject.parseObject(object.toString(), DgiEntity.class);

            //解密
            decryptDgiContent(dgiEntity);

            dgiList.add(dgiEntity);
        }
        return dgiList;
    }


    /**
     * 解密内容
     *
     * @param dgiEntity
     */
    public static void decryptDgiContent(DgiEntity dgiEntity) {
        // A switch on a null String throws NullPointerException. Names not listed below keep their
        // content unchanged.
        String name = dgiEntity.getName();
        switch (name) {

            case "0000":
                String content0000 = dgiEntity.getContent();
                // For 0000, the first 10 hex characters (5 bytes) are dropped before decrypting,
                // so content "0102030405" followed by X decrypts only X. Content shorter than 10
                // characters throws StringIndexOutOfBoundsException.
                dgiEntity.setContent(decryptContent(content0000.substring(10, content0000.length())));
                break;
            case "FFFF":
                dgiEntity.setContent(decryptContent(dgiEntity.getContent()));
                break;
            case "8000":
                dgiEntity.setContent(decryptContent(dgiEntity.getContent()));
                break;
            case "8010":
                dgiEntity.setContent(decryptContent(dgiEntity.getContent()));
                break;
            case "8020":
                dgiEntity.setContent(decryptContent(dgiEntity.getContent()));
                break;
            case "8201":
                dgiEntity.setContent(decryptContent(dgiEntity.getContent()));
                break;
            case "8202":
                dgiEntity.setContent(decryptContent(dgiEntity.getContent()));
                break;
            case "8203":
                dgiEntity.setContent(decryptContent(dgiEntity.getContent()));
                break;
            case "8204":
                dgiEntity.setContent(decryptContent(dgiEntity.getContent()));
                break;
            case "8205":
                dgiEntity.setContent(decryptContent(dgiEntity.getContent()));
                break;
            case "KEP_A888":
                dgiEntity.setContent(decryptContent(dgiEntity.getContent()));

        }
    }

    /**
     * 用dp密钥对十六进制内容做3DES解密, 返回十六进制串
     *
     * @param content
     * @return
     */
    public static String decryptContent(String content) {
        // Key and content are both hex strings, and decryptKey must already be set by
        // readDpFileData. The result is encoded back to hex so it can replace the DGI content
        // string.
        byte[] keyEnc = ThreeDes.hexToBytes(decryptKey);
        byte[] targetEnc = ThreeDes.hexToBytes(content);
        byte[] targetDec = ThreeDes.trides_decrypt(keyEnc, targetEnc);
        content = ThreeDes.byte2hex(targetDec);

        return content;
    }

    /**
     * The argument is parsed as XML text and is not opened as a path; readDpFileData passes in the
     * file's joined contents. Null or empty input and any parse error give null, and parseFtdp
     * maps null to null.
     */
    public static JSONObject dpConvertJSON(String dpFilePath) {
        if (dpFilePath == null || dpFilePath.equals("")) {
            return null;
        }

        try {
            JSONObject json = XML.toJSONObject(dpFilePath);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 取出0000、0005、0015、0016、0017、0019的内容(转为大写)
     *
     * @param dataList
     * @return
     */
    public static Map<String, Object> getDigInfo(List<DgiEntity> dataList) {
        Map<String, Object> datas = new HashMap<String, Object>();
        for (DgiEntity dgiEntity : dataList) {
            String name = dgiEntity.getName();
            // Content is upper-cased before it is stored, and a null content throws
            // NullPointerException. Only the six listed names are kept, and a repeated name
            // overwrites the earlier map entry.
            String content = dgiEntity.getContent().toUpperCase();
            switch (name) {
                case "0000":
                    datas.put("0000", content);
                    break;
                case "0005":
                    datas.put("0005", content);
                    break;
                case "0015":
                    datas.put("0015", content);
                    break;
                case "0016":
                    datas.put("0016", content);
                    break;
                case "0017":
                    datas.put("0017", content);
                    break;
                case "0019":
                    datas.put("0019", content);
                    break;
            }
        }
        return datas;
    }

    /**
     * Returns the whole file as bytes, or null when the file does not exist or reading fails. The
     * finally block closes both streams on every path after the existence check.
     */
    public static byte[] getFileByte(String fileName) {
        File file = null;
        BufferedInputStream in = null;
        ByteArrayOutputStream out = null;
        byte[] outByte = null;
        try {
            file = new File(fileName);
            if (!file.exists()) {
                return null;
            }
            // The file length only presizes the buffer. The loop copies 1024-byte chunks until
            // read returns -1, so the result holds exactly what was read.
            out = new java.io.ByteArrayOutputStream((int) file.length());
            in = new BufferedInputStream(new FileInputStream(file));
            byte[] temp = new byte[1024];
            int size = 0;
            while (-1 != (size = in.read(temp, 0, temp.length))) {
                out.write(temp, 0, size);
            }
            outByte = out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return outByte;
    }

    /**
     * Joins the file's lines with no separator, so line breaks are dropped before XML parsing, and
     * read failures give null. decryptKey is assigned only after a successful read and before
     * parseFtdp, which needs it for every DGI decryption.
     */
    public static Ftdp readDpFileData(String filePath,String dpKey) {
        File file = new File(filePath);
        StringBuffer sb = new StringBuffer();
        String s = null;
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            while ((s = reader.readLine()) != null) {
                sb.append(s);
            }
            reader.close();
        } catch (FileNotFoundException e) {

            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        decryptKey = dpKey;

        return parseFtdp(dpConvertJSON(sb.toString()));
    }


}
