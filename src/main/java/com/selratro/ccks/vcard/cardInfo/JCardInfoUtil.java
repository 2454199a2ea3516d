/*
 * Reads card files, balance and random values from a virtual card handle through SoftCardUtil, and
 * fills load (圈存) response objects; it also builds a card sale application from file bytes the
 * caller has already read. In initForLoad the order is fixed: the AID check first, then
 * readCardInfo for the base fields, then initLoadCommand, which sends the load-init APDU and
 * parses its reply. creditForLoad gets a TAC first and then rereads the same card data. Each step
 * writes into one shared JRechCardInfoRes. ResponseInfo code "0000" marks success and "0001" marks
 * failure.
 */
package com.selratro.ccks.vcard.cardInfo;

import com.selratro.ccks.exceptions.SecurityLibExecption;
import com.selratro.ccks.utils.Hex;
import com.selratro.ccks.vcard.VC;
import com.selratro.ccks.vcard.cardInfo.model.JRechCardInfoReq;
import com.selratro.ccks.vcard.cardInfo.model.JRechCardInfoRes;
import com.selratro.ccks.vcard.cardInfo.model.ResponseInfo;
import com.selratro.ccks.vcard.cardInfo.model.SellApplyCardInfo;
import com.selratro.ccks.vcard.enums.ReadFileEnums;
import com.selratro.ccks.vcard.util.HexUtil;
import com.selratro.ccks.vcard.util.SoftCardUtil;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/****************************************************************
 *
 * 文件编码: UTF-8
 *
 ***************************************************************/

public class JCardInfoUtil {
    /**
     * Shared static logger; in this class only initLoadCommand writes to it.
     */
    public static Logger logger = LoggerFactory.getLogger(JCardInfoUtil.class);

    /**
     * 圈存---读取卡片基本信息
     *
     * @return Object
     * @throws SecurityLibExecption
     */
    public static Object readCardInfo(VC virtualCardHandle, JRechCardInfoRes jRechCardInfoRes) throws SecurityLibExecption {
        // 获取配置文件
        String fileInfo = SoftCardUtil.readFileInfo(virtualCardHandle, ReadFileEnums.file15.getValue());
        // The offsets below count hex characters, two per byte. Characters 0–16 are the same 8
        // bytes that getSellApplyInfo copies as brhId. Characters 20–40 are bytes 10–19, its
        // cardSn. A string shorter than 40 characters makes substring throw
        // StringIndexOutOfBoundsException. A null return here tells initForLoad to report "0001".
        if (fileInfo == null) return null;

        // 机构号
        String brhId = fileInfo.substring(0, 16);
        jRechCardInfoRes.setBrhId(brhId);
        // 卡片物理序列号
        String cardSn = fileInfo.substring(20, 40);
        jRechCardInfoRes.setCardSn(cardSn);

        // 卡钱包余额信息
        byte[] balanceOauthRead = SoftCardUtil.getBalance(virtualCardHandle, "00");
        // On a null balance the method returns null, but the brhId and cardSn already written stay
        // on the caller's object. The same balance bytes go to both avalBalance and beforeBalance.
        // transType "02" and algoFlag "01" are fixed.
        if (balanceOauthRead == null) return null;

        // 钱包余额
        jRechCardInfoRes.setAvalBalance(balanceOauthRead);
        // 充值前
        jRechCardInfoRes.setBeforeBalance(balanceOauthRead);
        // 交易类型
        jRechCardInfoRes.setTransType("02");
        // 算法标志
        jRechCardInfoRes.setAlgoFlag("01");

        // 获取应用信息文件
        String fileInfo17 = SoftCardUtil.readFileInfo(virtualCardHandle, ReadFileEnums.file17.getValue());
        // Characters 12–16 are bytes 6–7 and characters 20–22 are byte 10. These match the
        // cityCode and outNo bytes that getSellApplyInfo takes from file17.
        if (fileInfo17 == null) return null;
        // 城市区域码
        String cityCode = fileInfo17.substring(12, 16);
        jRechCardInfoRes.setCityCode(cityCode);
        // 卡类型
        String cardType = fileInfo17.substring(20, 22);
        jRechCardInfoRes.setCardType(cardType);
        // Returns the object passed in, so a non-null result means all three card reads succeeded.
        return jRechCardInfoRes;
    }

    /**
     * 圈存---信息认证
     *
     * @return ResponseInfo<JRechCardInfoRes>
     * @throws SecurityLibExecption
     */
    public static ResponseInfo<JRechCardInfoRes> creditForLoad(JRechCardInfoReq jRechCardInfoReq, String ryTransNo, String oTransNo, VC vc) throws SecurityLibExecption {
        // The TAC request uses the request's date, time and ryTransNo. Only after it succeeds is
        // the card data reread and the result filled.
        JRechCardInfoRes jRechCardInfoRes = new JRechCardInfoRes();


        // 圈存&信息认证命令
        String tacVal = SoftCardUtil.tacInfo(jRechCardInfoReq.getTransDate(), jRechCardInfoReq.getTransTime(), ryTransNo, vc);

        // With no TAC, the response carries code "0001" and no data.
        if (tacVal == null) {
            return ResponseInfo.makeResInfo("0001", null);
        } else {

            // tac
            jRechCardInfoRes.setTac(tacVal);

            // 读取卡片基本信息
            readCardInfo(vc, jRechCardInfoRes);
            // 实际余额
            // 钱包余额信息
            byte[] balanceOauthDeposit = SoftCardUtil.getBalance(vc, "03");
            // 随机数
            byte[] random = SoftCardUtil.getRandom(vc);
            // 随机数
            jRechCardInfoRes.setRandom(random);
            // 实际余额
            jRechCardInfoRes.setRealBalance(balanceOauthDeposit);
            // 圈存交易号
            jRechCardInfoRes.setTradeNo(Hex.decodeHex(oTransNo.toCharArray()));

            // 充值金额
            jRechCardInfoRes.setTransAmount(jRechCardInfoReq.getTransAmount());

            // 终端编号
            jRechCardInfoRes.setTerminalNo(jRechCardInfoReq.getTerminalNo());
            // 交易日期
            jRechCardInfoRes.setTransDate(jRechCardInfoReq.getTransDate());
            // 交易时间
            jRechCardInfoRes.setTransTime(jRechCardInfoReq.getTransTime());
            // 交易日期时间
            jRechCardInfoRes.setTransDateTime(jRechCardInfoRes.getTransDate().concat(jRechCardInfoRes.getTransTime()));

            // oTransNo must be an even-length hex string for Hex.decodeHex. transDateTime is date
            // followed by time with no separator; both come from the request and must not be null.
            return ResponseInfo.makeResInfo("0000", jRechCardInfoRes);

        }
    }

    /**
     * 售卡申请信息
     *
     * @return SellApplyCardInfo
     */
    public static SellApplyCardInfo getSellApplyInfo(Map<String, byte[]> fileInfo, VC vc) {

        // 发行申请文件信息
        byte[] file15 = fileInfo.get("B001");
        // file15 comes from key "B001" and must be at least 28 bytes, or arraycopy throws. A
        // missing key passes null to arraycopy, which throws NullPointerException. Bytes 8–9 are
        // skipped.
        byte[] brhId = new byte[8];
        System.arraycopy(file15, 0, brhId, 0, 8);
        byte[] cardSn = new byte[10];
        System.arraycopy(file15, 10, cardSn, 0, 10);
        byte[] startDate = new byte[4];
        System.arraycopy(file15, 20, startDate, 0, 4);
        byte[] validDate = new byte[4];
        System.arraycopy(file15, 24, validDate, 0, 4);
        // 应用信息文件
        byte[] file17 = fileInfo.get("B003");
        // file17 comes from key "B003" and needs at least 11 bytes: cityCode is bytes 6–7 and
        // outNo is byte 10.
        byte[] cityCode = new byte[2];
        System.arraycopy(file17, 6, cityCode, 0, 2);
        byte[] outNo = new byte[1];
        System.arraycopy(file17, 10, outNo, 0, 1);
        //随机数
        byte[] random = SoftCardUtil.getRandom(vc);

        SellApplyCardInfo sellApplyCardInfo = new SellApplyCardInfo();
        // brhId, cardSn, cardType and random are rendered as hex text. cityCode, startDate and
        // validDate go through bcdTostr, because they are read as BCD digits.
        sellApplyCardInfo.setBrhId(HexUtil.bytesToHex(brhId));//机构id
        sellApplyCardInfo.setCityCode(HexUtil.bcdTostr(cityCode));//城市码
        sellApplyCardInfo.setCardSn(HexUtil.bytesToHex(cardSn));//卡应用序列号

        sellApplyCardInfo.setCardType(HexUtil.bytesToHex(outNo));//卡类型
        // No terminal number is known at this point, so an empty string is sent.
        sellApplyCardInfo.setTerminalNo("");//终端编号
        sellApplyCardInfo.setStartDate(HexUtil.bcdTostr(startDate));//启用日期
        sellApplyCardInfo.setValidDate(HexUtil.bcdTostr(validDate)); //有效期限

        sellApplyCardInfo.setRandom(HexUtil.bytesToHex(random)); // 随机数
        // The whole of file15 is also passed on as hex, next to the fields cut from it.
        sellApplyCardInfo.setFileInfo(HexUtil.bytesToHex(file15));//文件信息
        return sellApplyCardInfo;
    }

    /**
     * 初始化圈存
     * @param jRechCardInfoReq
     * @param vc
     * @return
     * @throws SecurityLibExecption
     */
    public static ResponseInfo<JRechCardInfoRes> initForLoad(JRechCardInfoReq jRechCardInfoReq, VC vc) throws SecurityLibExecption {
        // Any of the three steps below can stop the flow with "0001". Each one fills this same
        // object in turn.
        JRechCardInfoRes jRechCardInfoRes = new JRechCardInfoRes();

        /*read Aid*/
        byte[] aid = SoftCardUtil.getAid(vc);
        if (aid == null) {
            return ResponseInfo.makeResInfo("0001", null);
        }
        // Fills brhId, cardSn, both balances, cityCode and cardType before the load-init command
        // runs.
        Object fileInfoObj = readCardInfo(vc, jRechCardInfoRes);
        if (fileInfoObj == null) {
            return ResponseInfo.makeResInfo("0001", null);
        }
        // 初始化圈存
        Object balanceObj = initLoadCommand(jRechCardInfoReq.getTransAmount(), jRechCardInfoReq.getTerminalNo(), vc, jRechCardInfoRes);
        // initLoadCommand adds realBalance, random, tradeNo and mac1. The request fields are
        // copied only after that succeeds.
        if (balanceObj == null) {
            return ResponseInfo.makeResInfo("0001", null);
        }
        //充值金额
        jRechCardInfoRes.setTransAmount(jRechCardInfoReq.getTransAmount());
        //终端编号
        jRechCardInfoRes.setTerminalNo(jRechCardInfoReq.getTerminalNo());
        //交易日期
        jRechCardInfoRes.setTransDate(jRechCardInfoReq.getTransDate());
        //交易时间
        jRechCardInfoRes.setTransTime(jRechCardInfoReq.getTransTime());
        //交易日期时间
        jRechCardInfoRes.setTransDateTime(jRechCardInfoRes.getTransDate().concat(jRechCardInfoRes.getTransTime()));

        // transDateTime joins date and time in that order, the same way creditForLoad does.
        return ResponseInfo.makeResInfo("0000", jRechCardInfoRes);
    }

    /**
     * 初始化圈存
     *
     * @return Object
     * @throws SecurityLibExecption
     */
    public static Object initLoadCommand(int amount, String terminalNo, VC vc, JRechCardInfoRes jRechCardInfoRes) throws SecurityLibExecption {
        logger.info("\u5708\u5b58\u521d\u59cb\u5316\u5f00\u59cb");
        // 金额转十六进制
        String amountHHex = HexUtil.toHex(amount);
        // The command is a fixed hex prefix followed by the amount's hex form and terminalNo as
        // given. Their lengths must fit what the card expects, or the reply will not follow the
        // layout parsed below.
        String apduStr = "805000020B01" + amountHHex + terminalNo;
        // 获取真实余额， 随机数，圈存交易号，Mac1
        byte[] excuteCommand = (byte[]) SoftCardUtil.excuteCommand(apduStr, vc);
        // A null reply ends the method with null, which initForLoad turns into "0001".
        if (excuteCommand == null) return null;
        // Reply layout in hex characters: 0–8 balance, 8–12 trade number, 12–16 skipped, 16–24
        // random, 24–32 MAC1. A reply under 32 characters makes substring throw.
        String infoHex = Hex.encodeHexStr(excuteCommand);

        // 包含信息： 余额(4)+交易序号(2)+2字节+随机数(4)+MAC1(4)
        String realBalance = infoHex.substring(0, 8);
        String tradeNo = infoHex.substring(8, 12);
        String random = infoHex.substring(16, 24);
        String mac1 = infoHex.substring(24, 32);

        // Each field is decoded back to bytes before it is stored.
        jRechCardInfoRes.setRealBalance(Hex.decodeHex(realBalance.toCharArray())); // 余额
        jRechCardInfoRes.setRandom(Hex.decodeHex(random.toCharArray())); // 随机数
        jRechCardInfoRes.setTradeNo(Hex.decodeHex(tradeNo.toCharArray())); // 交易序号
        jRechCardInfoRes.setMac1(Hex.decodeHex(mac1.toCharArray()));

        logger.info("\u5708\u5b58\u521d\u59cb\u5316\u7ed3\u675f");
        // Returns the caller's object, so a non-null result marks success.
        return jRechCardInfoRes;
    }
}
