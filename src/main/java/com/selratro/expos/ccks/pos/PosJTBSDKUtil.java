/*
 * Runs transit-card operations (card check, AID check, balance, reading files 15, 16 and 19,
 * purchase, recharge, trade log) through a native soft-POS library bound with JNA. Every card
 * operation goes through executeTransaction, which calls runPaymentStep over and over. After each
 * step the native side returns a type code: send an APDU to the card (through IsoDep, or
 * CardSDKUtil when nfc is null), pass data to the caller's HandlerDataListener, feed back a fixed
 * value, or finish. The step number goes in and out through a JNA pointer and is capped by the
 * loop count from queryLoopNum. init opens the native container with a packed parameter buffer,
 * and close_pos closes it.
 */
package com.selratro.expos.ccks.pos;

import android.nfc.tech.IsoDep;
import android.util.Base64;
import android.util.Log;

import com.sun.jna.ptr.IntByReference;
import com.selratro.expos.ccks.card.CardSDKUtil;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class PosJTBSDKUtil {
    /**
     * One native binding shared by every method in this class, so all of them act on the same
     * native container that init opens and close_pos closes.
     */
    public static IPosJTBSDKUtil INSTANCE = IPosJTBSDKUtil.INSTANCE;

    /**
     * 调用加载操作获取 loopNum
     *
     * @return int
     */
    public static int queryLoopNum(int pin) {
        // The starting 20 is overwritten by setValue(0), so step 0 reaches the load operator. The
        // PIN travels as 4 bytes, and the loop count is read from the parsed 100-byte result.
        IntByReference loopRef = new IntByReference(20);
        byte[] result = new byte[100];
        loopRef.setValue(0);
        INSTANCE.jtb_softpos_load_operator(loopRef.getPointer(), ByteUtil
            .intToBytes(pin), 4, result);
        return CardUtil.parseCardCmd(result).getLoopNum();
    }

    /**
     * 查询卡内信息并判断卡种
     *
     * @param nfc
     * @param listener
     * @return
     * @throws Exception
     */
    public static ResultBean checkCardInfo(IsoDep nfc, HandlerDataListener listener)
        throws Exception {
        // Runs with loop number 0. For this type the type-3 branch of executeTransaction extracts
        // nothing and the loop exits with successful false, so the card kind shows only in the
        // result's type and step.
        return executeTransaction(PaymentWayEnum.CHECK_CARD_INFO, 0, nfc, listener);
    }

    /**
     * POS机 选择aid 查询卡的时候用
     *
     * @return boolean
     */
    public static boolean checkHasAid(String Aid, IsoDep nfc) throws Exception {
        // Selection happens before the check steps so that the native side already holds this AID.
        // Type 3 counts as present even though executeTransaction marks this transaction
        // unsuccessful, because CHECK_CARD_AID has no type-3 extraction branch.
        selectApplication(Aid);
        return executeTransaction(PaymentWayEnum.CHECK_CARD_AID, 0, nfc, null).getType() == 3;
    }

    /**
     * 关闭容器
     */
    public static void close_pos() {
        INSTANCE.softpos_container_close_jtb();
    }

    /**
     * 消费
     *
     * @param loopNum
     * @param nfc
     * @param listener
     * @return
     * @throws Exception
     */
    public static ResultBean doPurchase(int loopNum, IsoDep nfc, HandlerDataListener listener)
        throws Exception {
        // loopNum is used only when a native step reports type 7, where it is sent back as 4
        // bytes.
        return executeTransaction(PaymentWayEnum.PURCHASE, loopNum, nfc, listener);

    }

    /**
     * 充值
     *
     * @param loopNum
     * @param nfc
     * @param listener
     * @return
     * @throws Exception
     */
    public static ResultBean doRecharage(int loopNum, IsoDep nfc, HandlerDataListener listener)
        throws Exception {
        // Same flow as doPurchase. loopNum reaches the native side only through a type-7 step.
        return executeTransaction(PaymentWayEnum.RECHARGE, loopNum, nfc, listener);
    }

    /**
     * 通知安全容器交易成功
     */
    public static void ensureUploadSuccess() {
        INSTANCE.softpos_get_trade_success();
    }

    /**
     * 安全容器初始化
     *
     * @param posType
     * @param posSam
     * @param pid
     * @param productName
     * @param keyList
     * @return
     */
    public static int init(PayTypeEnum posType, String posSam, String pid, String productName,
                           List<String> keyList) throws SoftPosException {
        // Key strings are joined in list order. Each one must encode to exactly 4 bytes, because
        // the copy below takes keyList.size() * 4 bytes from the joined string.
        StringBuilder sbKey = new StringBuilder();
        for (String keyIndex : keyList) {
            sbKey.append(keyIndex);
        }

        String key = sbKey.toString();

        // Each length is stored as a signed byte, so each string must encode to at most 127 bytes
        // to keep offsets and the array size positive. posSam's length sets offsets only and is
        // not written into the buffer.
        byte posSamLen = (byte) posSam.getBytes().length;
        byte pidLen = (byte) pid.getBytes().length;
        byte productNameLen = (byte) productName.getBytes().length;
        // keyLen is the number of keys, not a byte count. It is written as 2 bytes by
        // ByteUtil.putShort, in whatever byte order ByteUtil uses.
        short keyLen = (short) keyList.size();

        // 布局: posType | posSam | pidLen | pid | productNameLen | productName | keyLen(2) | key
        int pidLenStart = posSamLen + 1;
        int keyBytesLen = keyLen * 4;

        // Size is 1 type byte + posSam + 1 + pid + 1 + productName + 2 + keys. For example, posSam
        // 6, pid 3, productName 4 and two keys put the pid length at 7, pid at 8, the name length
        // at 11, the name at 12, the key count at 16 and the keys at 18 to 25, for a total of 26.
        byte[] init_parsms = new byte[pidLenStart + pidLen + productNameLen + keyBytesLen + 4];

        init_parsms[0] = posType.getIndex();
        System.arraycopy(posSam.getBytes(), 0, init_parsms, 1, posSamLen);
        int pidStart = pidLenStart + 1;
        init_parsms[pidLenStart] = pidLen;
        System.arraycopy(pid.getBytes(), 0, init_parsms, pidStart, pidLen);
        int productNameLenStart = pidStart + pidLen;
        int productNameStart = productNameLenStart + 1;
        init_parsms[productNameLenStart] = productNameLen;
        System.arraycopy(productName.getBytes(), 0, init_parsms, productNameStart, productNameLen);
        int keyLenStart = productNameStart + productNameLen;
        ByteUtil.putShort(init_parsms, keyLen, keyLenStart);
        System.arraycopy(key.getBytes(), 0, init_parsms, keyLenStart + 2, keyBytesLen);
        System.out.println(ByteUtil.ByteArrayToHexString(init_parsms));
        // A nonzero result from the open call throws SoftPosException, so whenever this method
        // returns, the value is 0.
        int ret = INSTANCE.softpos_container_open_jtb(init_parsms, init_parsms.length);
        if (ret != 0) throw new SoftPosException("初始化softcard失败 return" + ret);
        Log.i("XWF", "pos sdk version-----" + INSTANCE.softpos_version_jtb());
        return ret;
    }

    /**
     * 生成需要上送后台的Json
     *
     * @param type
     * @param byteOut
     * @return String
     */
    public static String makeCmdJson(int type, byte[] byteOut) {
        System.out.println(new String(byteOut));
        // Produces {"type":t,"cmd":base64}. NO_WRAP keeps the Base64 on one line; for example,
        // bytes 01 02 give "AQI=". If a put fails, the exception is only printed and the partly
        // filled object is still returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("cmd", Base64.encodeToString(byteOut, Base64.NO_WRAP));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 查询卡余额
     *
     * @param nfc
     * @return
     * @throws Exception
     */
    public static ResultBean queryCardBalance(IsoDep nfc) throws Exception {
        // Runs with loop number 0 and no listener. The native steps for this type must therefore
        // never report types 9, 14 or 15, which call the listener.
        return executeTransaction(PaymentWayEnum.POS_GET_BALANCE, 0, nfc, null);
    }

    /**
     * 查询19文件
     *
     * @param nfc
     * @return
     * @throws Exception
     */
    public static ResultBean queryCardInfo(IsoDep nfc) throws Exception {
        // On success the final step's payload is parsed as CardFile19, and its card number is also
        // copied into the result.
        return executeTransaction(PaymentWayEnum.POS_GET_INFO, 0, nfc, null);
    }

    /**
     * 查询15文件
     *
     * @param nfc
     * @return
     * @throws Exception
     */
    public static ResultBean queryCardInfo15(IsoDep nfc) throws Exception {
        // Same flow as queryCardInfo, but the final payload is parsed as CardFile15 and no card
        // number is set.
        return executeTransaction(PaymentWayEnum.POS_GET_INFO_15, 0, nfc, null);
    }

    /**
     * 查询16文件
     *
     * @param nfc
     * @return
     * @throws Exception
     */
    public static ResultBean queryCardInfo16(IsoDep nfc) throws Exception {
        // Same flow again, with the final payload parsed as CardFile16.
        return executeTransaction(PaymentWayEnum.POS_GET_INFO_16, 0, nfc, null);
    }

    /**
     * 读取交易记录
     *
     * @return 交易记录列表
     */
    public static List<TradeLogVo> readTradeLog() {
        List<TradeLogVo> resultList = new LinkedList<>();
        // The count starts at 0 and is filled by the native call. Up to 4096 bytes of records land
        // in result, and parseLog splits them using that count.
        IntByReference countRef = new IntByReference(20);
        byte[] result = new byte[4096];
        countRef.setValue(0);
        INSTANCE.softpos_get_TradeList(countRef.getPointer(), result);
        int tradeCount = countRef.getValue();
        System.out.println(tradeCount + "----------------");
        // Records are copied into a new LinkedList that the caller may change freely.
        resultList.addAll(CardUtil.parseLog(result, tradeCount));
        return resultList;
    }

    /**
     * 执行一套交易的当前步骤
     *
     * @param currentStep
     * @param cmdFromCard
     * @param paymentType
     * @return OutBean
     */
    public static OutBean runPaymentStep(int currentStep, byte[] cmdFromCard, PaymentWayEnum paymentType) {
        // The step goes in through the pointer, and the native call may rewrite it. The rewritten
        // value becomes the bean's current step, which executeTransaction uses as the next step.
        IntByReference stepRef = new IntByReference(20);
        byte[] result = new byte[1024];
        stepRef.setValue(currentStep);
        //根据不同的交易类型使用不同的SDK函数
        if (paymentType.getIndex().equals(PaymentWayEnum.RECHARGE.getIndex())) {
            INSTANCE.jtb_softpos_load_operator(stepRef.getPointer(), cmdFromCard, cmdFromCard.length, result);
        } else if (paymentType.getIndex().equals(PaymentWayEnum.PURCHASE.getIndex())) {
            INSTANCE.jtb_softpos_purchase_operator(stepRef.getPointer(), cmdFromCard, cmdFromCard.length, result);
        } else if (paymentType.getIndex().equals(PaymentWayEnum.POS_GET_BALANCE.getIndex())) {
            INSTANCE.jtb_softpos_get_balance(stepRef.getPointer(), cmdFromCard, cmdFromCard.length, result);
        } else if (paymentType.getIndex().equals(PaymentWayEnum.CHECK_CARD_INFO.getIndex())) {
            INSTANCE.softpos_check_card(stepRef.getPointer(), cmdFromCard, cmdFromCard.length, result);
        } else if (paymentType.getIndex().equals(PaymentWayEnum.POS_GET_INFO_15.getIndex())) {
            INSTANCE.softpos_query_0X15(stepRef.getPointer(), cmdFromCard, cmdFromCard.length, result);
        } else if (paymentType.getIndex().equals(PaymentWayEnum.POS_GET_INFO_16.getIndex())) {
            INSTANCE.softpos_query_0X16(stepRef.getPointer(), cmdFromCard, cmdFromCard.length, result);
        } else if (paymentType.getIndex().equals(PaymentWayEnum.POS_GET_INFO.getIndex())) {
            INSTANCE.softpos_query_0X19(stepRef.getPointer(), cmdFromCard, cmdFromCard.length, result);
        } else if (paymentType.getIndex().equals(PaymentWayEnum.CHECK_CARD_AID.getIndex())) {
            INSTANCE.softpos_check_aid_exist(stepRef.getPointer(), cmdFromCard, cmdFromCard.length, result);
        } else {
            //其他交易类型默认调用此函数
            INSTANCE.softpos_query_operator(stepRef.getPointer(), cmdFromCard, cmdFromCard.length, result);
        }

        // The 1024-byte output is parsed into the OutBean whose type, payload, balance and loop
        // number executeTransaction reads.
        OutBean bean = CardUtil.parseCardCmd(result);
        bean.setCurrentStep(stepRef.getValue());
        return bean;
    }

    /**
     * 执行一套交易
     *
     * @param paymentWayEnum
     * @param loop_num
     * @param nfc
     * @param listener
     * @return
     * @throws Exception
     */
    public static ResultBean executeTransaction(PaymentWayEnum paymentWayEnum, int loop_num, IsoDep nfc, HandlerDataListener listener)
        throws Exception {
        ResultBean resultBean = new ResultBean();
        try {
            // The loop limit is fetched fresh for every transaction, with a fixed PIN passed as 4
            // bytes.
            int loopNumFromDevice = queryLoopNum(12345678);
            // The first step receives 1024 zero bytes as its card input.
            byte[] cmdFromCard = new byte[1024];
            boolean successful = true;
            int retCode = 0;
            //初始化步骤计数器
            int currentStep = 1;
            while (true) {
                System.out.println(currentStep + "---------currentStep");
                // Steps up to loop count + 1 may run; for example, a loop count of 5 allows steps
                // 1 to 6. A step number past that skips to the failure exit with successful false.
                if (currentStep <= loopNumFromDevice + 1) {
                    OutBean bean = runPaymentStep(currentStep, cmdFromCard, paymentWayEnum);
                    currentStep = bean.getCurrentStep();
                    byte type = bean.getType();
                    System.out.println(currentStep + "---------next Step    type ----" + type);
                    resultBean.setType(type);
                    resultBean.setCurrentStep(currentStep);
                    // Type 1 sends the payload to the card and feeds the card's response into the
                    // next step.
                    if (type == 1) {
                        try {
                            byte[] byteOut = bean.getCmdSendToCard();
                            if (nfc == null) {
                                cmdFromCard = CardSDKUtil.cardCommand(byteOut);
                            } else {
                                cmdFromCard = nfc.transceive(byteOut);
                            }
                            continue;
                        } catch (IOException e) {
                            // A failed exchange records NFC_CONTACT_FAILED (34) and falls through
                            // to the failure exit below.
                            e.printStackTrace();
                            retCode = Integer.parseInt(RetCodeEnum.NFC_CONTACT_FAILED.getIndex());
                        }
                    } else if (type == 2) {
                        // Type 2 keeps the bean's loop number as the return code and then reaches
                        // the failure exit.
                        retCode = bean.getLoopNum();
                    } else if (type == 3) {
                        // Type 3 ends with success only for the six payment types that have a
                        // branch here. Any other type falls out of this chain to the failure exit.
                        if (paymentWayEnum.getIndex().equals(PaymentWayEnum.RECHARGE.getIndex())) {
                            // The balance is read from offset 0 of the balance bytes. The card
                            // number is payload bytes 7 to 14, rendered as 16 hex characters.
                            int balance = ByteUtil.bytesToInt(bean.getBalance(), 0);
                            byte[] deviceNumber = new byte[8];
                            System.arraycopy(bean.getCmdSendToCard(), 7, deviceNumber, 0, 8);
                            String deviceNo = bytesToHex(deviceNumber);
                            resultBean.setBalance(balance);
                            resultBean.setCardNumber(deviceNo);
                            resultBean.setTradeLogVo(CardUtil.getCurrentTradeInfo(bean.getCmdSendToCard()));
                            break;
                        } else if (paymentWayEnum.getIndex().equals(PaymentWayEnum.PURCHASE.getIndex())) {
                            int balance = ByteUtil.bytesToInt(bean.getBalance(), 0);
                            byte[] deviceNumber = new byte[8];
                            System.arraycopy(bean.getCmdSendToCard(), 7, deviceNumber, 0, 8);
                            String deviceNo = bytesToHex(deviceNumber);
                            resultBean.setBalance(balance);
                            resultBean.setCardNumber(deviceNo);
                            resultBean.setTradeLogVo(CardUtil.getCurrentTradeInfo(bean.getCmdSendToCard()));
                            break;
                        } else if (paymentWayEnum.getIndex().equals(PaymentWayEnum.POS_GET_BALANCE.getIndex())) {
                            int balance = ByteUtil.bytesToInt(bean.getBalance(), 0);
                            resultBean.setBalance(balance);
                            break;
                        } else if (paymentWayEnum.getIndex().equals(PaymentWayEnum.POS_GET_INFO.getIndex())) {
                            CardFile19 cardFile19 = new CardFile19();
                            cardFile19.parse(bean.getCmdSendToCard());
                            resultBean.setCardFile19(cardFile19);
                            resultBean.setCardNumber(cardFile19.getCardNumber());
                            break;
                        } else if (paymentWayEnum.getIndex().equals(PaymentWayEnum.POS_GET_INFO_15.getIndex())) {
                            CardFile15 cardFile15 = new CardFile15();
                            cardFile15.parse(bean.getCmdSendToCard());
                            resultBean.setCardFile15(cardFile15);
                            break;
                        } else if (paymentWayEnum.getIndex().equals(PaymentWayEnum.POS_GET_INFO_16.getIndex())) {
                            CardFile16 cardFile16 = new CardFile16();
                            cardFile16.parse(bean.getCmdSendToCard());
                            resultBean.setCardFile16(cardFile16);
                            break;
                        }
                    } else {
                        // Every type here builds the next step's input and continues the loop. A
                        // type not listed reruns with the previous input unchanged.
                        if (type == 4) {
                            cmdFromCard = "123456".getBytes();
                        } else if (type == 5) {
                            ByteUtil.bytesToInt(bean.getBalance(), 0);
                        } else if (type == 6) {
                            ByteUtil.bytesToInt(bean.getBalance(), 0);
                        } else if (type == 7) {
                            // Type 7 is where the caller's loop_num enters the flow, as 4 bytes.
                            cmdFromCard = ByteUtil.intToBytes(loop_num);
                        } else if (type == 9) {
                            //充值验卡
                            System.out.println("type 9 充值 验卡 ----" + type);
                            // listener must be non-null whenever a native step reports type 9, 14
                            // or 15. The bytes of its string reply become the next input.
                            String recvCmd = listener.onResult(makeCmdJson(type, bean.getCmdSendToCard()));
                            cmdFromCard = recvCmd.getBytes();
                        } else if (type == 14) {
                            //消费
                            System.out.println("type 14 消费----" + type);
                            String recvCmd = listener.onResult(makeCmdJson(type, bean.getCmdSendToCard()));
                            cmdFromCard = recvCmd.getBytes();
                        } else if (type == 15) {
                            //消费 mac2
                            System.out.println("type 15 消费 mac2----" + type);
                            String recvCmd = listener.onResult(makeCmdJson(type, bean.getCmdSendToCard()));
                            cmdFromCard = recvCmd.getBytes();
                        }
                        continue;
                    }
                }
                successful = false;
                break;
            }
            // The flag and return code are written only after the loop exits. Exceptions from any
            // step reach the caller unchanged.
            resultBean.setSuccessful(successful);
            resultBean.setRetCode(retCode);
        } catch (Exception e) {
            throw e;
        }
        return resultBean;
    }

    /**
     * Called synchronously for types 9, 14 and 15 with the JSON from makeCmdJson. The returned
     * string's bytes go straight back to the native step, so it must not return null.
     */
    public static interface HandlerDataListener {
        public String onResult(String postData);
    }

    /**
     * 字节数组转16进制
     *
     * @param b 字节数组
     * @return 16进制字符串
     */
    public static String bytesToHex(byte[] b) {
        // Each byte yields two uppercase digits, high nibble first. The & 0xf after >>> 4 removes
        // the sign extension, so 0xA5 (-91) gives "A5". An empty array gives an empty string.
        char[] Digit = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        int j = b.length;
        char buf[] = new char[j * 2];
        int k = 0;
        for (int i = 0; i < b.length; i++) {
            byte byte0 = b[i];
            // 高四位
            buf[k++] = Digit[byte0 >>> 4 & 0xf];
            // 低四位
            buf[k++] = Digit[byte0 & 0xf];
        }
        return new String(buf);

    }

    /**
     * Sends the AID string's encoded characters rather than hex-decoded bytes, so "A0" becomes two
     * bytes.
     */
    public static void selectApplication(String aid) {
        INSTANCE.softpos_select_application(aid.getBytes(), aid.getBytes().length);
    }
}
