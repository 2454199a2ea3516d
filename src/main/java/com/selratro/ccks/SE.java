/*
 * Common contract for secure elements, each wrapping a native key context that getCtx returns. Ids
 * are loaded with loadId or loadIdPack, and signing, checking, encryption and decryption then pick
 * an id by index. loadEnkey returns an EnkeyContext that encDataEnkey and decDataEnkey use and
 * that unLoadEnkey releases. close releases the element. keyExchage is the only method with a
 * default body; it throws with code -1 unless an implementation overrides it.
 */
package com.selratro.ccks;

import com.sun.jna.Pointer;
import com.selratro.ccks.entities.Code;
import com.selratro.ccks.enums.CkeysTypeEnum;
import com.selratro.ccks.enums.EncDataTypeEnum;
import com.selratro.ccks.enums.EncTypeEnum;
import com.selratro.ccks.enums.TradeEnum;
import com.selratro.ccks.exceptions.SecurityLibExecption;

import java.util.List;

/**
 * A secure element: a native key context ({@link SoftKeySE}, or the older {@link CCKSUtil}).
 */
public interface SE {

    Pointer getCtx() throws SecurityLibExecption;

    String getCurrentDomainName();

    String getCurrentId();

    boolean setCurrentId(String id);

    boolean setCurrentDomainName(String domain);

    void close();

    Code analysisCode(String qrcode);

    /**
     * The three overloads differ by an extra signType or sourceType. None of them declares
     * SecurityLibExecption, so a failed check shows as false or as an unchecked exception.
     */
    boolean checkSign(int idIndex, String challenge, byte[] signature, byte[] signValue);

    boolean checkSign(int idIndex, String challenge, byte[] signature, byte[] signValue, int signType);

    boolean checkSign(int idIndex, String challenge, int sourceType, byte[] signature, byte[] signValue);

    void clearloadId() throws SecurityLibExecption;

    /**
     * decData picks its key by subdomain id, by CkeysTypeEnum, or by CkeysTypeEnum together with a
     * data type. The encData overloads mirror this and add idenctag.
     */
    byte[] decData(int idIndex, byte[] entryArr, int subid, EncTypeEnum entype) throws SecurityLibExecption;

    byte[] decData(int idIndex, byte[] entryArr, CkeysTypeEnum ckeysTypeEn, EncTypeEnum entype) throws SecurityLibExecption;

    byte[] decData(int idIndex, byte[] entryArr, EncDataTypeEnum edte, CkeysTypeEnum ckeysTypeEn, EncTypeEnum entype)
            throws SecurityLibExecption;

    byte[] encData(int idIndex, byte[] orgArr, String idenctag, int subid, EncTypeEnum entype) throws SecurityLibExecption;

    byte[] encData(int idIndex, byte[] orgArr, String idenctag, CkeysTypeEnum ckeysTypeEn, EncTypeEnum entype)
            throws SecurityLibExecption;

    byte[] encData(int idIndex, byte[] orgArr, String idenctag, EncDataTypeEnum edte, CkeysTypeEnum ckeysTypeEn,
            EncTypeEnum entype) throws SecurityLibExecption;

    /**
     * Encrypts with a context from loadEnkey instead of an id index.
     */
    byte[] encDataEnkey(EnkeyContext ctx, byte[] orgArr, EncTypeEnum entype) throws SecurityLibExecption;

    byte[] decDataEnkey(EnkeyContext ctx, byte[] entryArr, EncTypeEnum entype) throws SecurityLibExecption;

    EnkeyContext loadEnkey(EncDataTypeEnum dataTypeEnm, byte[] exptDataArr, int signSubId, byte[] signarr)
            throws SecurityLibExecption;

    void unLoadEnkey(EnkeyContext ctx);

    /**
     * Takes ids with their subdomain ids and returns the generated enkeys as a list.
     */
    List<byte[]> generateEnkeys(EncDataTypeEnum edte, List<byte[]> ids, List<Integer> subDomianIds)
            throws SecurityLibExecption;

    String getChallenge() throws SecurityLibExecption;

    String[] getDomainNames();

    String getId(String domain, int idPrefix) throws SecurityLibExecption;

    String[] getIds(String domain) throws SecurityLibExecption;

    String getSn() throws SecurityLibExecption;

    int[] getSubdms(String domain, String idPrefix) throws SecurityLibExecption;

    int getVersion();

    String getVersionStr();

    byte[] initDec(byte[] idarr, String initDecstr) throws SecurityLibExecption;

    byte[] initEnc(byte[] idarr, String publickey, String encDomain, long subDomain) throws SecurityLibExecption;

    boolean loadId(String fileName) throws SecurityLibExecption;

    boolean loadIdPack(byte[] data, SE se) throws SecurityLibExecption;

    /**
     * Sets the native log level and returns the library's result.
     */
    int logLevel(int level);

    String publishAnReceiptCode(String cardNum, String rdm);

    String publishBusinessReceiptCode(String cusMer);

    byte[] signData(int idIndex, byte[] challenge, int keyType, int keyDomainName) throws SecurityLibExecption;

    byte[] signData(int idIndex, byte[] messageArr, int dataLen, int platOrKey, int signType) throws SecurityLibExecption;

    String tradeSignData(String opteration, String traceAudit, int idIndex, TradeEnum tte, String cardno, String amount)
            throws SecurityLibExecption;

    boolean checkTradeSign(String opteration, int signDomainid, TradeEnum tte, String cardno, String amount);

    /**
     * Reads a pack file by name without loading it. It gives the number of domains, which
     * getADomainNameFromFile then reads one by one by index.
     */
    int getNumberOfDomianinPack(String fileName);

    String getADomainNameFromFile(String fileName, int domianIndex) throws SecurityLibExecption;

    /**
     * Creates the exchange context that non-80 encData/decData use. Elements without one (CCKSUtil)
     * refuse it.
     */
    default byte[] keyExchage(int idIndex, EncTypeEnum encType, byte[] exptDataArr, int signSubId, byte[] signarr)
            throws SecurityLibExecption {
        // Code -1 marks this refusal, because no native call was made.
        throw new SecurityLibExecption("keyExchage is not supported by this SE.", -1);
    }
}
