/*
 * Parses card data files. analysFile reads a fixed header (identifier, total length, DGI count,
 * length-prefixed DGI names, sequence number and data length). It then passes the data block to
 * analysDgis, which splits it into records and stores each one through putDgiEntry, keyed by the
 * hex of its two name bytes. readSized and putDgiEntry check each declared length against the
 * bytes that remain and throw IllegalArgumentException when it runs past. analysDGIB0A0 separately
 * decrypts 19-byte key records and checks each one against 3 check bytes, while the file helpers
 * read, delete or load a .bin from disk.
 */
package com.selratro.ccks.vcard.cardmake.virtualCard.ttx;

import com.selratro.ccks.vcard.cardmake.virtualCard.entity.jl.Bin;
import com.selratro.ccks.vcard.enums.ReadFileEnums;
import com.selratro.ccks.vcard.util.HexUtil;
import com.selratro.ccks.vcard.util.ThreeDes;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BinFileUtil {
    public static final Logger logger = LoggerFactory.getLogger(BinFileUtil.class);

    /**
     * Reads as many bytes as HexUtil.hexToInt decodes from index. A negative size, or one larger
     * than what is left, throws instead of producing a short array.
     */
    public static byte[] readSized(ByteArrayInputStream dgis, byte[] index) {
        int size = HexUtil.hexToInt(index);
        if (size < 0 || size > dgis.available()) {
            throw new IllegalArgumentException("数据块长度超出剩余数据长度: " + size);
        }
        byte[] sized = new byte[size];
        dgis.read(sized, 0, sized.length);
        return sized;
    }


    /**
     * Splits dataZone into 19-byte records: 16 bytes of encrypted key followed by 3 check bytes.
     * Each key is decrypted with xa. An all-zero 8-byte block is then encrypted under the
     * decrypted key, and the first 3 bytes of the result must equal the check bytes. Entries are
     * named B0A01, B0A02 and so on in record order, so 38 bytes give B0A01 and B0A02. One mismatch
     * returns null and drops every entry already decoded.
     */
    public static Map<String, String> analysDGIB0A0(byte[] xa, byte[] dataZone) {
        Map<String, String> pairs = new HashMap<>(15);
        ByteArrayInputStream dgis = new ByteArrayInputStream(dataZone);
        int i = 1;
        while (dgis.available() > 0) {
            byte[] dgi = new byte[19];
            dgis.read(dgi, 0, dgi.length);
            byte[] key = new byte[16];
            System.arraycopy(dgi, 0, key, 0, key.length);

            byte[] mac16 = new byte[3];
            System.arraycopy(dgi, 16, mac16, 0, mac16.length);
            byte[] dec = ThreeDes.trides_decrypt(xa, key);
            byte[] cs = new byte[8];
            // cs starts as eight zero bytes and is replaced by the encrypted result.
            cs = ThreeDes.trides_encrypt(dec, cs);
            byte[] mac = new byte[3];
            System.arraycopy(cs, 0, mac, 0, 3);

            boolean result = Arrays.equals(mac, mac16);
            if (!result) {
                logger.error("校验码比较结果:{}, 传输密钥或者bin文件不对!!!", Arrays.equals(mac, mac16));
                return null;
            }

            // The stored value is the hex string of the decrypted key, not its raw bytes.
            pairs.put("B0A0".concat(String.valueOf(i)), HexUtil.bytesToHex(dec));
            i++;
        }
        return pairs;
    }

    /**
     * Each record is one leading byte, a length field and a block of that length. putDgiEntry
     * splits the block into a two-byte name, an inner length and the data. count only sizes the
     * map, and a later record with the same name replaces an earlier one.
     */
    public static Map<String, byte[]> analysDgis(byte[] datas, int count) {
        ByteArrayInputStream dgis = new ByteArrayInputStream(datas);
        Map<String, byte[]> pairs = new HashMap<>(count);
        while (dgis.available() > 0) {
            // b1
            byte[] start = new byte[1];
            // The first byte of each record is read here and not used further.
            dgis.read(start, 0, start.length);

            // 第二个字节，如果为81，表示下一个字节是length；
            // 如果为82，表示下面两个字节是length;
            // 其他情况，表示该字节是length。
            start = new byte[1];
            dgis.read(start, 0, start.length);
            // b2 is the second byte as HexUtil.binary renders it in radix 10. Only values above
            // 0x50 are tested for the 81 and 82 markers, so any lower byte is itself the block
            // length.
            int b2 = Integer.valueOf(HexUtil.binary(start, 10)).intValue();
            if (b2 > 0x50) {
                if (HexUtil.bytesToHex(start).equals(ReadFileEnums.HEX81.getValue())) {
                    // For 81, the following byte replaces start and becomes a one-byte length.
                    dgis.read(start, 0, start.length);
                } else if (HexUtil.bytesToHex(start).equals(ReadFileEnums.HEX82.getValue())) {
                    // For 82, the next two bytes are the length. Above 0x0101 the block is parsed
                    // with a two-byte inner length. Otherwise it falls through and is parsed with
                    // a one-byte inner length, while still being sized by these two bytes.
                    start = new byte[2];
                    dgis.read(start, 0, start.length);
                    int twob = HexUtil.hexToInt(start);
                    if(twob > 0x0101){
                        putDgiEntry(readSized(dgis, start), pairs, 2);
                        continue;
                    }
                }
            }

            // start now holds whichever length bytes were chosen above: the original byte, the
            // byte after 81, or the two bytes after 82 when they are at most 0x0101.
            putDgiEntry(readSized(dgis, start), pairs, 1);
        }
        return pairs;
    }

    /**
     * Every read consumes the same stream, so the blocks below must follow the file layout: 8-byte
     * MIC, 8-byte LCCA, 4-byte DGI count, the names, 4-byte SeqNo, 2-byte LDATA, then the data.
     */
    public static Bin analysFile(byte[] binary) {
        //字符缓存器
        ByteArrayInputStream bais = new ByteArrayInputStream(binary);
        // 初始化mic, 字符8字节长度
        byte[] mic = new byte[8];
        // 从b缓存区中读取我们需要的指定长度字符串
        bais.read(mic, 0, mic.length);
        logger.trace("MIC:应用数据标识: {}({})", HexUtil.bytesToHex(mic), new String(mic));
        byte[] lcca = new byte[8];
        bais.read(lcca, 0, lcca.length);
        logger.trace("LCCA:后续所有数据的长度, 十进制:{}", HexUtil.hexToInt(lcca));
        byte[] DGINum = new byte[4];
        bais.read(DGINum, 0, DGINum.length);
        int DGINum2 = HexUtil.hexToInt(DGINum);
        logger.trace("DGINum:每张卡的数据所包含的DGI个数, 十进制:{}", DGINum2);
        // Each name needs at least its 2-byte length prefix, so the count cannot exceed half the
        // remaining bytes. With 100 bytes left, any count above 50 is rejected before the list is
        // allocated.
        if (DGINum2 < 0 || DGINum2 > bais.available() / 2) {
            throw new IllegalArgumentException("DGI个数超出文件数据长度: " + DGINum2);
        }

        //动态后续增长
        List<String> dgINames = new ArrayList<>(DGINum2);

        // Each name is a 2-byte length followed by that many bytes, decoded with the platform
        // default charset.
        for (int i = 1; i <= DGINum2; i++) {
            byte[] DGINL = new byte[2];
            bais.read(DGINL, 0, DGINL.length);
            int DGINL2 = HexUtil.hexToInt(DGINL);
            if (DGINL2 < 0 || DGINL2 > bais.available()) {
                throw new IllegalArgumentException("DGI名称长度超出文件数据长度: " + DGINL2);
            }

            byte[] o = new byte[DGINL2];
            bais.read(o, 0, o.length);
            //判断是否需要char格式
            dgINames.add(new String(o));
            logger.trace("DGI{}Name,DGI名称:{}", i, new String(o));
        }

        byte[] seqNo = new byte[4];
        bais.read(seqNo, 0, seqNo.length);
        logger.trace("SeqNo:卡片序列号,十六进制:{}", HexUtil.bytesToHex(seqNo));

        byte[] LDATA = new byte[2];
        bais.read(LDATA, 0, LDATA.length);
        logger.trace("LDATA:该张卡片后续所有数据的长度,  十进制:{}", HexUtil.hexToInt(LDATA));

        // The length that sizes the DGI block is parsed through HexUtil.binary in radix 10 and
        // checked against the remaining bytes.
        int dl = Integer.parseInt(HexUtil.binary(LDATA, 10));
        if (dl < 0 || dl > bais.available()) {
            throw new IllegalArgumentException("LDATA长度超出文件数据长度: " + dl);
        }
        byte[] dgis = new byte[dl];
        bais.read(dgis, 0, dgis.length);

        // The DGI count only sizes the result map; record boundaries come from the lengths inside
        // the block.
        Map<String, byte[]> dgisPairs = analysDgis(dgis, DGINum2);

        Bin bin = new Bin();
        bin.setMic(HexUtil.bytesToHex(mic));
        bin.setLcca(HexUtil.hexToInt(lcca));
        bin.setDgiNum(DGINum2);
        bin.setDgiNames(dgINames);
        bin.setSeqNo(HexUtil.bytesToHex(seqNo));
        bin.setLdata(HexUtil.hexToInt(LDATA));
        bin.setDgis(dgisPairs);
        return bin;
    }

    /**
     * Deletes the file at path b if it exists; a missing file is only logged.
     */
    public static void deleteFile(String b) {
        File b2 = new File(b);
        if (b2.exists()) {
            b2.delete();
            return;
        }
        logger.info("卡文件不存在, 文件地址:{}", b);
    }

    /**
     * Copies only the B0A0, TK, B001, B002 and B003 entries into a new map. A key absent from
     * keyInfos is still present with a null value, and every other key is dropped.
     */
    public static Map<String, byte[]> getKeyInfo(Map<String, byte[]> keyInfos) {
        Map<String, byte[]> filterInfo = new HashMap();
        filterInfo.put("B0A0", keyInfos.get("B0A0"));
        filterInfo.put("TK", keyInfos.get("TK"));
        filterInfo.put("B001", keyInfos.get("B001"));
        filterInfo.put("B002", keyInfos.get("B002"));
        filterInfo.put("B003", keyInfos.get("B003"));
        return filterInfo;
    }

    /**
     * filePath is joined to fileName with no separator added, so it must end with one: dir/ and
     * card give dir/card.bin. Any null from readFileToBinary is reported as FileNotFoundException,
     * whatever caused it.
     */
    public static Bin readAndAnalysFile(String filePath, String fileName) throws FileNotFoundException {
        byte[] binary = readFileToBinary(filePath.concat(fileName).concat(".bin"));
        if (binary == null) {
            throw new FileNotFoundException(filePath.concat(fileName).concat(".bin"));
        }
        return analysFile(binary);
    }

    /**
     * Returns the file's lines joined with their line breaks removed. Returns null if the file is
     * missing or a read fails.
     */
    public static String readFileByAbspathToStr(String filepath) {
        File file = new File(filepath);
        if (!file.exists()) {
            logger.info("未找到bin文件, 文件地址为:{}", filepath);
            return null;
        }
        StringBuffer buf = new StringBuffer();
        try {
            BufferedReader bo = new BufferedReader(new FileReader(file));
            String line;
            while ((line = bo.readLine()) != null)
                buf.append(line);
            bo.close();
        } catch (FileNotFoundException f1) {
            logger.error("读取文件异常:", f1);
            return null;
        } catch (IOException f2) {
            logger.error("读取文件异常:", f2);
            return null;
        }

        return buf.toString();
    }

    /**
     * Sizes the array from available() and reads into it once. Returns null after logging if the
     * file cannot be opened or read. The stream is closed in finally, and a failed close is only
     * logged.
     */
    public static byte[] readFileToBinary(String absPath) {
        File b = new File(absPath);
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(b.getAbsolutePath()));
            int available = bis.available();
            byte[] ba = new byte[available];
            bis.read(ba, 0, ba.length);
            return ba;
        } catch (FileNotFoundException f1) {
            logger.error("读取文件异常:", f1);
            return null;
        } catch (IOException f2) {
            logger.error("读取文件异常:", f2);
            return null;
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    logger.error("关闭文件流异常:", e);
                }
            }
        }
    }


    /**
     * Splits one record: bytes 0–1 are the name, the next l bytes (1 or 2) are the inner length,
     * and that many bytes after them are the data. With l = 1 and a 6-byte record whose third byte
     * decodes to 3, the data is bytes 3–5. Bytes past the inner length are ignored, and the map is
     * both mutated and returned.
     */
    public static Map<String, byte[]> putDgiEntry(byte[] dgi, Map<String, byte[]> pairs, int l) {
        final byte[] dgiName = new byte[2];
        if (dgi.length < dgiName.length + l) {
            throw new IllegalArgumentException("DGI数据长度不足: " + dgi.length);
        }
        System.arraycopy(dgi, 0, dgiName, 0, dgiName.length);

        byte[] ls = new byte[l];
        System.arraycopy(dgi, 2, ls, 0, ls.length);
        int lsi = HexUtil.hexToInt(ls);
        // The inner length may not exceed what follows the name and length bytes, which is
        // dgi.length - 2 - l.
        if (lsi < 0 || lsi > dgi.length - 2 - l) {
            throw new IllegalArgumentException("DGI数据块长度超出数据长度: " + lsi);
        }

        byte[] din = new byte[lsi];
        System.arraycopy(dgi, 2 + l, din, 0, din.length);
        pairs.put(HexUtil.bytesToHex(dgiName), din);
        logger.debug("DGI(十六进制):{}, 数据块长度(十进制):{}, 数据块:{}", HexUtil.bytesToHex(dgiName), lsi, HexUtil.bytesToHex(din));
        return pairs;
    }
}
