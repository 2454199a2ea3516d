/*
 * Sends hex-encoded card commands through a VC handle, judges each reply by its trailing status
 * word "9000", and wraps native soft-card routines, reached through JNA, that compute a PBOC MAC
 * and a load MAC2. Most readers, including balance, record, file, AID selection and TAC, go
 * through excuteCommand(String, VC). It returns the raw reply bytes only on success and null
 * otherwise, and callers then slice or strip the hex. The logger, the native instance and the
 * logEnabled flag are static and shared by every caller, and enableLog switches all logging on or
 * off. getChallenge builds on getBalance, and getCityCode and getBrhId build on readFileInfo.
 */
package com.selratro.ccks.vcard.util;

import com.sun.jna.ptr.IntByReference;
import com.selratro.ccks.exceptions.SecurityLibExecption;
import com.selratro.ccks.utils.Hex;
import com.selratro.ccks.vcard.VC;
import com.selratro.ccks.vcard.enums.ReadFileEnums;
import com.selratro.ccks.vcard.jna.ISoftCard;

import java.math.BigInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SoftCardUtil {

    public static Logger logger = LoggerFactory.getLogger(SoftCardUtil.class);

    public static ISoftCard softCard = ISoftCard.INSTANCE;

    /**
     * When false, every log call in this class is skipped, including the error logs inside catch
     * blocks.
     */
    public static boolean logEnabled = false;

    public static void enableLog(boolean enabled){
        logEnabled = enabled;
    }

    /**
     * The native routine fills an 8-byte buffer with the MAC over all of cmd. A nonzero return
     * code or any exception gives null; otherwise the result is the MAC as 16 uppercase hex
     * characters.
     */
    public static String softCardMac(byte[] macKey,byte[] vsnMac,byte[] cmd)
    {
        try {
            byte[] mac = new byte[8];
            int ret=softCard.softcard_pboc_mac(macKey, vsnMac, cmd, cmd.length, mac);
            if(logEnabled){
                logger.info("计算PBOC规范MAC返回结果:{}",ret);
            }

            if(ret !=0 )
            {
                return null;
            }

            String macStr = Hex.encodeHexStr(mac).toUpperCase();
            if(logEnabled){
                logger.info("计算PBOC规范MAC结果:{}",macStr);
            }
            return macStr;
        } catch (Exception e) {
            if(logEnabled){
                logger.error("计算PBOC规范MAC异常:{}",e.getMessage());
            }
        }
        return null;
    }

    /**
     * step is used only for logging. Only SecurityLibExecption is caught here, and it gives false.
     */
    public static boolean excuteCommand(String step,String cmd, VC virtualCardHandle){
        if(logEnabled){
            logger.info("指令设计step:{},处理指令参数cmd:{}",step,cmd);
        }

        try {
            byte[] reqbytes = Hex.decodeHex(cmd.toCharArray());
            byte[] resbytes = virtualCardHandle.command(reqbytes);
            String resultInfo = Hex.encodeHexStr(resbytes);
            if(logEnabled){
                logger.info("处理指令结果:{}",resultInfo);
            }
            // A reply that starts with 9000 also counts as success, so "9000ABCD" returns true
            // here, although the Object overload would reject it.
            if(resultInfo.startsWith(SUC) || resultInfo.endsWith(SUC)){
                return true;
            }
        } catch (SecurityLibExecption execption) {
            if(logEnabled){
                logger.error("处理指令异常:{}",execption.getMessage());
            }
        }
        return false;
    }

    /**
     * Success needs the hex to end with 9000. The returned bytes still hold the two status bytes,
     * which getBalance strips and readFileInfo keeps.
     */
    public static Object excuteCommand(String cmd, VC virtualCardHandle) throws SecurityLibExecption {
        if(logEnabled){
            logger.info("处理指令入参:{}",cmd);
        }
        byte[] reqbytes = Hex.decodeHex(cmd.toCharArray());
        byte[] resbytes = virtualCardHandle.command(reqbytes);
        String resultInfo = Hex.encodeHexStr(resbytes);
        if(logEnabled){
            logger.info("处理指令结果:{}",resultInfo);
        }
        if(resultInfo.endsWith(SUC)){
            return resbytes;
        }
        return null;
    }

    /**
     * Returns the reply whatever its status, so the caller must check the status word itself.
     */
    public static Object callCommand(String cmd, VC virtualCardHandle) throws SecurityLibExecption {
        if(logEnabled){
            logger.info("处理指令入参:{}",cmd);
        }
        byte[] reqbytes = Hex.decodeHex(cmd.toCharArray());
        byte[] resbytes = virtualCardHandle.command(reqbytes);
        String resultInfo = Hex.encodeHexStr(resbytes);
        if(logEnabled){
            logger.info("处理指令结果:{}",resultInfo);
        }
        return resbytes;
    }

    public static Object excuteMac2(String macKey,byte[] pin,String cityCode,int t,String random, VC virtualCardHandle) {
        byte[] macKeys = Hex.decodeHex(macKey.toCharArray());
        byte[] mac2_info = new byte[512];
        // The length holder starts at the buffer size of 512. Its pointer goes to the native
        // routine, and its value is not read afterwards.
        IntByReference mac2_len = new IntByReference(512);
        // A nonzero return code gives null; otherwise the whole 512-byte buffer is encoded as
        // 1024 hex characters, with unused bytes left as zeros.
        int ret = softCard.softcard_load_mac2(macKeys,pin,pin.length,cityCode,t,random,mac2_info,mac2_len.getPointer());
        if(ret != 0){
            return null;
        }
        String resultInfo = Hex.encodeHexStr(mac2_info);
        if(logEnabled){
            logger.info("处理指令结果:{}",resultInfo);
        }
        return resultInfo;
    }

    public static byte[] getAid(VC virtualCardHandle) throws SecurityLibExecption {
        if(logEnabled){
            logger.info("选择aid开始");
        }
        // Selects the application with a fixed AID and returns the full reply, including the
        // status bytes, or null on failure.
        Object data = excuteCommand("00A4040008A000000632010105",virtualCardHandle);
        if(logEnabled){
            logger.info("选择aid结束:{}",data);
        }
        if(data != null) {
            return (byte[]) data;
        }
        return null;
    }

    public static boolean selectAid(VC virtualCardHandle,String aid) throws SecurityLibExecption {
        /**
         *
         * 选择指定aid,到对应的应用目录
         */
        String cmd = "00A4040" + "0" + String.format("%02x",(aid.length()/2)) + aid;
        Object retByte =  excuteCommand(cmd,virtualCardHandle);
        return retByte!=null;
    }

    /**
     * Reads the balance data with the given key and converts its bytes to an int. A failed read
     * throws with code -1 instead of returning a sentinel.
     */
    public static int getChallenge(VC virtualCardHandle,String keyForBalance) throws SecurityLibExecption {
        byte[] dateByte = getBalance(virtualCardHandle,keyForBalance);
        if (dateByte == null) {
            throw new SecurityLibExecption("get balance failed.", -1);
        }
        int challenge = bytesToInt(dateByte);
        return challenge;
    }

    public static int getChallenge(VC virtualCardHandle) throws SecurityLibExecption {
        byte[] dateByte = getBalance(virtualCardHandle);
        if (dateByte == null) {
            throw new SecurityLibExecption("get balance failed.", -1);
        }
        return bytesToInt(dateByte);
    }

    public static byte[] getBalance(VC virtualCardHandle) throws SecurityLibExecption {
        if(logEnabled){
            logger.info("查询余额开始");
        }

        // Reads the balance with P1 00, P2 02 and Le 04.
        Object data = excuteCommand("805C000204",virtualCardHandle);
        if(logEnabled){
            logger.info("查询余额结束");
        }

        if(data!=null )
        {
            String resultInfo = Hex.encodeHexStr((byte[]) data);
            // Dropping the last four hex characters removes the status word. For example,
            // 000003E89000 yields the bytes 00 00 03 E8.
            if(resultInfo.endsWith(SUC)){
                return Hex.decodeHex(resultInfo.substring(0,resultInfo.length()-4).toCharArray());
            }
        }
        return null;
    }

    public static byte[] getBalance(VC virtualCardHandle,String keyForBalance) throws SecurityLibExecption {
        if(logEnabled){
            logger.info("查询余额开始:P1:{}",keyForBalance);
        }

        /**
         * 读余额
         */
        String command = "805C" + keyForBalance + "02";
        Object data = excuteCommand(command,virtualCardHandle);
        if(logEnabled){
            logger.info("查询余额结束");
        }

        if(data!=null )
        {
            String resultInfo = Hex.encodeHexStr((byte[]) data);
            if(resultInfo.endsWith(SUC)){
                return Hex.decodeHex(resultInfo.substring(0,resultInfo.length()-4).toCharArray());
            }
        }
        return null;
    }

    /**
     * Reads the bytes as an unsigned big-endian number and keeps the low 32 bits. For example, 00
     * 00 03 E8 gives 1000, and longer values are truncated. An empty array gives an empty string,
     * which BigInteger rejects.
     */
    public static int bytesToInt(byte[] bytes) {
        String hex = Hex.encodeHexStr(bytes);
        BigInteger bi = new BigInteger(hex, 16);
        return bi.intValue();
    }

    public static String getCityCode(VC virtualCardHandle) throws SecurityLibExecption {

        String data = readFileInfo(virtualCardHandle,ReadFileEnums.file17.getValue());
        if(data==null)
        {
            return null;
        }
        // Hex characters 12 to 15 are bytes 6 and 7 of the reply. A reply shorter than 16
        // characters throws StringIndexOutOfBoundsException.
        return data.substring(12,16);
    }

    public static String getBrhId(VC virtualCardHandle) throws SecurityLibExecption {

        String data = readFileInfo(virtualCardHandle,ReadFileEnums.file15.getValue());
        if(data==null)
        {
            return null;
        }
        // Takes the first 8 bytes as 16 hex characters and removes every F digit. For example,
        // 1234F...F becomes 1234.
        return data.substring(0,16).toUpperCase().replace("F","");
    }

    public static String ccksTradeInfo(VC virtualCardHandle) throws SecurityLibExecption {
        if(logEnabled){
            logger.info("交易明细开始");
        }
        /**
         * 读交易明细记录
         */
        Object data = excuteCommand("00B2018400",virtualCardHandle);
        if(logEnabled){
            logger.info("交易明细结束");
        }
        if(data != null) {
            return Hex.encodeHexStr((byte[]) data);
        }
        return null;
    }

    public static String tradeInfo(VC virtualCardHandle) throws SecurityLibExecption {
        /*
        读交易明细记录
         */
        if(logEnabled){
            logger.info("交易明细开始");
        }
        // Same record read as ccksTradeInfo but with P2 C4.
        Object data = excuteCommand("00B201C400",virtualCardHandle);
        if(logEnabled){
            logger.info("交易明细结束");
        }
        if(data != null) {
            return Hex.encodeHexStr((byte[]) data);
        }
        return null;
    }

    public static byte[] getRandom(VC virtualCardHandle){
        // 生成随机数
        try {
            // Asks for 4 random bytes. Only when the reply ends with 9000 are its first 8 hex
            // characters, the 4 data bytes, decoded and returned; otherwise, or on
            // SecurityLibExecption, the method returns null.
            byte[] reqbytes = virtualCardHandle.command(4,"00840000");
            String resultInfo = Hex.encodeHexStr(reqbytes);
            if(logEnabled){
                logger.info("获取随机数结果信息:{}",resultInfo);
            }
            if(resultInfo.endsWith(SUC)){
                return Hex.decodeHex(resultInfo.substring(0,8).toCharArray());
            }
        } catch (SecurityLibExecption execption) {
            if(logEnabled){
                logger.error("获取随机数异常:{}",execption.getMessage());
            }
        }
        return null;
    }

    public static String readFileInfo(VC virtualCardHandle,String readCMD) throws SecurityLibExecption {
        /*
        读二进制文件
         */
        if(logEnabled){
            logger.info("读二进制文件开始");
        }
        Object data = excuteCommand(readCMD,virtualCardHandle);
        if(logEnabled){
            logger.info("读二进制文件结束");
        }

        if(data != null) {
            // The hex keeps the 9000 suffix, so substring offsets in callers count from the start
            // of the file data.
            return Hex.encodeHexStr((byte[]) data);
        }

        return null;
    }

    public static String tacInfo(String terminalNo,String tradeSum,String terminalLtd,VC virtualCardHandle) throws SecurityLibExecption {
        //计算TAC

        if(logEnabled){
            logger.info("获取TAC开始:tradeDt={},tradeTm={},mac2={}",terminalNo,tradeSum,terminalLtd);
        }

        // Lc 0B declares 11 data bytes, so the three arguments together must form 22 hex
        // characters.
        String cmd = "805200000B" + terminalNo + tradeSum + terminalLtd;
        Object data = excuteCommand(cmd,virtualCardHandle);
        if(logEnabled){
            logger.info("获取TAC结束:{}",data);
        }

        if(data!=null) {
            String res = Hex.encodeHexStr((byte[]) data);
            if(res.endsWith(SUC)) {
                // Returns the first 4 reply bytes as the TAC, in 8 hex characters.
                return res.substring(0, 8);
            }
        }
        return null;
    }

    /**
     * The status word is all digits, so the match works whether the encoder emits upper- or
     * lowercase hex.
     */
    public static final String SUC = "9000";
}
