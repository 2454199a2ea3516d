/*
 * Static helpers that split byte messages from a card application into an OutBean and decode
 * fixed-size trade log records into TradeLogVo objects. Three parsers share one 8-byte header:
 * type, loopNum, a 4-byte balance and a 2-byte length. They differ in how they take the command
 * after it, and only parseCardCmd further splits a type 0x0f payload into a command and trade log
 * bytes. Bounds checks go through checkRange, which throws IllegalArgumentException; parseLog does
 * none of its own.
 */
package com.selratro.expos.ccks.pos;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 读卡
 */
@Deprecated
public class CardUtil {

    public static final SimpleDateFormat datetimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Decodes only the first 52-byte record; parseLog returns exactly one entry for a count of 1,
     * so get(0) finds it unless parsing threw.
     */
    public static TradeLogVo getCurrentTradeInfo( byte[] tradeInfoData){
        List<TradeLogVo> list = parseLog(tradeInfoData,1);
        return list.get(0);
    }

    /**
     * 专门解析从卡里面获取到的指令
     */
    public static OutBean parseCardCmd(byte[] data) {

        // Header layout is byte 0 type, byte 1 loopNum, bytes 2–5 balance and bytes 6–7 cmdLen,
        // followed by cmdLen bytes of command; bytes after that are ignored.
        OutBean bean = new OutBean();
        byte type;
        byte loopNum;
        byte[] balance = new byte[4];

        //读取的长度 或者是 第二次整体写入的长度
        byte[] cmdLen = new byte[2];
        byte[] tradeLogVo = null;
        byte[] cmdSendToCard;

        checkRange(data, 0, 8);
        int i = 0;
        type = data[i];
        i++;
        loopNum = data[i];
        i++;
        System.arraycopy(data, i, balance, 0, 4);
        i = i + 4;
        System.arraycopy(data, i, cmdLen, 0, 2);
        i = i + 2;
        short totalLen = ByteUtil.getShort(cmdLen, 0);
        // A length with its high bit set reads as a negative short and is rejected here, as is one
        // that reaches past the end of data.
        checkRange(data, i, totalLen);
        byte[] tempCmdSendToCard = new byte[totalLen];
        System.arraycopy(data, i, tempCmdSendToCard, 0, totalLen);

        cmdSendToCard = tempCmdSendToCard;

        if (type == 0x0f) {
            //交易时候需要交易流水进行真正的mac2校验
            //还需要新生成一个新的指令
            //新的指令和交易流水一起返回
            Log.i("ccks","parse step1:    enter parseCardCmd!!!!");
            byte[] tempTotalCmdSendToCard = new byte[totalLen];
            System.arraycopy(tempCmdSendToCard,0,tempTotalCmdSendToCard,0,totalLen);
            Log.i("ccks","parse step2:    origin tempTotalCmdSendToCard :"+ Arrays.toString(tempTotalCmdSendToCard));

            // Reuses the cmdLen array for the inner length, so for type 0x0f the returned cmdLen
            // holds the inner command length, not totalLen.
            checkRange(tempCmdSendToCard, 0, 2);
            System.arraycopy(tempCmdSendToCard,0,cmdLen,0,2);
            short len = ByteUtil.getShort(cmdLen, 0);
            // Guarantees 2 + len does not exceed totalLen, so tradeLogVolen below is never
            // negative.
            checkRange(tempCmdSendToCard, 2, len);
            byte[] newCmdSendToCard = new byte[len];
            System.arraycopy(tempCmdSendToCard,2,newCmdSendToCard,0,len);

            Log.i("ccks","parse step2:    origin cmdSendToCard :"+ Arrays.toString(tempCmdSendToCard));
            Log.i("ccks","parse step2:    origin newCmdSendToCard :"+ Arrays.toString(newCmdSendToCard));

            cmdSendToCard = new byte[len];
            System.arraycopy(newCmdSendToCard,0,cmdSendToCard,0,len);
            Log.i("ccks","parse step3:    real verify mac2 cmdSendToCard :"+ Arrays.toString(cmdSendToCard));

            //计算下剩余的交易流水长度

            int tradeLogVolen = totalLen - len - 2;
            // Example: totalLen 20 and inner len 8 give a command from bytes 2–9 and 20 − 8 − 2 =
            // 10 trade log bytes starting at index 10.
            byte[] tradeSend = new byte[tradeLogVolen];
            Log.i("ccks","parse step3.5:    tradeLogVolen:" + tradeLogVolen + "totalLen:"+totalLen+"len:"+len);
            System.arraycopy(tempTotalCmdSendToCard,len+2, tradeSend,0,tradeLogVolen);
            Log.i("ccks","parse step4:    tradeLogVo :"+ Arrays.toString(tradeSend));
            tradeLogVo = tradeSend;
            bean.setTradeLogVo(tradeSend);
            Log.i("ccks","parse step5:    tradeLogVo :"+ Arrays.toString(tradeLogVo));

        }


        // For other types tradeLogVo stays null and cmdSendToCard is the whole totalLen-byte
        // block.
        bean.setBalance(balance);
        bean.setCmdLen(cmdLen);
        bean.setCmdSendToCard(cmdSendToCard);

        bean.setLoopNum(loopNum);
        bean.setType(type);

        return bean;
    }

    /**
     * Uses the same header parsing and bounds checks as parseCardCmd but never splits on type
     * 0x0f. The command is always the cmdLen bytes after the header, and tradeLogVo stays null.
     */
    public static OutBean parseCardPurchaseCmd(byte[] data) {

        OutBean bean = new OutBean();
        byte type;
        byte loopNum;
        byte[] balance = new byte[4];

        //读取的长度 或者是 第二次整体写入的长度
        byte[] cmdLen = new byte[2];
        byte[] cmdSendToCard;

        checkRange(data, 0, 8);
        int i = 0;
        type = data[i];
        i++;
        loopNum = data[i];
        i++;
        System.arraycopy(data, i, balance, 0, 4);
        i = i + 4;
        System.arraycopy(data, i, cmdLen, 0, 2);
        i = i + 2;
        short totalLen = ByteUtil.getShort(cmdLen, 0);
        checkRange(data, i, totalLen);
        byte[] tempCmdSendToCard = new byte[totalLen];
        System.arraycopy(data, i, tempCmdSendToCard, 0, totalLen);

        cmdSendToCard = tempCmdSendToCard;

        bean.setBalance(balance);
        bean.setCmdLen(cmdLen);
        bean.setCmdSendToCard(cmdSendToCard);

        bean.setLoopNum(loopNum);
        bean.setType(type);

        return bean;
    }

    /**
     * 解析卡App发回来的文件信息
     */
    public static OutBean parseFile(byte[] data) {

        // Uses the same header, but cmdLen does not bound the content: everything after byte 8
        // becomes cmdSendToCard, so 8-byte input yields an empty command.
        OutBean bean = new OutBean();

        byte type;
        byte loopNum;
        byte[] balance = new byte[4];
        byte[] cmdLen = new byte[2];
        byte[] cmdSendToCard;

        checkRange(data, 0, 8);
        int i = 0;

        //取出命令中的操作类型
        type = data[i];
        i++;

        loopNum = data[i];
        i++;

        //获取当前余额
        System.arraycopy(data, i, balance, 0, 4);
        i = i + 4;

        //获取命令结构中的总长读
        System.arraycopy(data, i, cmdLen, 0, 2);
        i = i + 2;

        //获取命令内容
        cmdSendToCard = new byte[data.length - i];
        System.arraycopy(data, i, cmdSendToCard, 0, cmdSendToCard.length);

        bean.setBalance(balance);
        bean.setCmdLen(cmdLen);
        bean.setCmdSendToCard(cmdSendToCard);
        bean.setLoopNum(loopNum);
        bean.setType(type);

        return bean;
    }

    /**
     * Reads volumnCount back-to-back 52-byte records from offset 0 and returns them in order; zero
     * or a negative count gives an empty list. Retain gets a fresh zero array instead of the data
     * bytes, though its 4 bytes are still skipped.
     */
    public static List<TradeLogVo> parseLog(byte[] data, int volumnCount) {
        List<TradeLogVo> tradeLogVoList = new LinkedList<TradeLogVo>();
        int i = 0;
        TradeLogVo vo;

        Log.i("xwf", "begin to load trade log----");

        while (volumnCount-- > 0) {
            vo = new TradeLogVo();
            vo.setCity_code(ByteUtil.ByteArrayToHexString(data, i, 2));//城市代码
            i = i + 2;

            vo.setCard_sn(ByteUtil.ByteArrayToHexString(data, i, 8));//物联网卡卡号
            i = i + 8;

            vo.setCard_app_type(data[i]);//卡App的种类
            i++;

            vo.setCard_trade_sn(ByteUtil.getShort(data, i));//卡流水号
            i = i + 2;

            vo.setCard_wallet_flag(data[i]); //钱包标识
            i++;

            vo.setCard_trade_money(ByteUtil.getInt(data, i));//交易金额
            i = i + 4;

            vo.setCard_trade_type(data[i]);//交易类型
            i++;

            vo.setTerm_no(ByteUtil.ByteArrayToHexString(data, i, 6));//终端编号
            i = i + 6;

            vo.setTerm_trade_sn(ByteUtil.getInt(data, i));//终端流水号
            i = i + 4;

            vo.setTrade_date(ByteUtil.bcd2Str(data, i, 4));//交易日期（天）
            i = i + 4;

            vo.setTrede_time(ByteUtil.bcd2Str(data, i, 3));//交易时间
            i = i + 3;

            vo.setTac(ByteUtil.ByteArrayToHexString(data, i, 4));//TAC
            i = i + 4;

            vo.setBalance(ByteUtil.getInt(data, i));
            i = i + 4;

            vo.setBalance_before_purchase(ByteUtil.getInt(data,i));
            i = i + 4;

            vo.setRetain(new byte[4]);//保留字段
            i = i + 4;

            Log.i("xwf", " load trade log----" + vo);
            tradeLogVoList.add(vo);

        }
        Log.i("xwf", " finish to load trade log----");
        return tradeLogVoList;
    }

    /**
     * Comparing offset with data.length - length, rather than summing offset + length, avoids int
     * overflow when both are large.
     */
    private static void checkRange(byte[] data, int offset, int length) {
        if (data == null || length < 0 || offset < 0 || offset > data.length - length) {
            throw new IllegalArgumentException("invalid length: " + length);
        }
    }



}
