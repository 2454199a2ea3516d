/*
 * Wraps a native security library, reached through the JNA binding api, to list domains and key
 * ids, encrypt, decrypt, sign, verify signatures, read challenge and serial data, and encode or
 * decode receipt QR codes. seInit creates the native operator handle ctx, which most later calls
 * pass on together with currentDomainName and currentId from their setters, so those must be set
 * first. Methods that use ctx hold the read lock of one shared ReentrantReadWriteLock; close holds
 * the write lock while it frees ctx, so it waits for every reader. Native calls share one pattern:
 * a fixed Java buffer, an IntByReference holding its capacity that the native side overwrites with
 * the used length, and a result code where 0 means success and anything else becomes a
 * SecurityLibExecption via createError.
 */
package com.selratro.ccks;

import com.sun.jna.Memory;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import org.apache.commons.codec.binary.Base64;
import com.selratro.ccks.entities.BusinessReceiptQRCode;
import com.selratro.ccks.entities.Code;
import com.selratro.ccks.entities.PersonalReceiptQRCode;
import com.selratro.ccks.enums.CkeysTypeEnum;
import com.selratro.ccks.enums.CodeType;
import com.selratro.ccks.enums.EncDataTypeEnum;
import com.selratro.ccks.enums.EncTypeEnum;
import com.selratro.ccks.enums.TradeEnum;
import com.selratro.ccks.exceptions.SecurityLibExecption;
import org.apache.commons.lang3.ArrayUtils;
import com.selratro.ccks.utils.ByteUtils;
import com.selratro.ccks.utils.MD5Util;
import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 安全sdk，操作安全模块的入口 {@link SEFactory}
 * 实现java对dll的调用<br>
 */
public class CCKSUtil implements SE {

  /**
   * Every instance logs under the SEFactory logger name; debug lines show md5 digests of byte
   * payloads rather than the raw bytes.
   */
  public Logger logger = LoggerFactory.getLogger(SEFactory.class);
  /**
   * Guards ctx. The read lock is reentrant for the holding thread, so an overload that holds it
   * can call another locked method without deadlocking.
   */
  public final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
  public final Lock r = rwl.readLock();
  public final Lock w = rwl.writeLock();
  /**
   * Implicit inputs to most native calls; both stay null until the setters run, and nothing here
   * checks the domain name before use.
   */
  public String currentDomainName = null;
  public String currentId = null;
  /**
   * Static, so a change resizes the domain-name and id buffers of every instance at once.
   */
  public static int bufferSize = 256;
  public String SE_NAME;
  /**
   * Capacity used for QR code text in and out, and also the starting value of the id-count
   * reference in getNumberOfId.
   */
  public static final int CODE_CONTAINER_LENGTH = 1024;

  /**
   * Native operator handle: null until seInit or setCtx, set back to null by a successful close.
   */
  public Pointer ctx = null;

  public ICCKSUtil api;

  /**
   * Makes no native call: it prints a notice and always returns 0.
   */
  @Deprecated
  public static int ccksGetVersion() {
    System.out.println("该方法已经无法使用,请使用SE对象调用 getVersion()");
    System.out.println("the method is Deprecated.please user getVersion()");
    return 0;
  }

  /**
   * Binds the shared native instance only; ctx stays null until seInit.
   */
  public CCKSUtil() {
    api = ICCKSUtil.INSTANCE;
    if (logger.isDebugEnabled()) {
      logger.debug("==>input[========ccks start===========]<==");
    }
  }

  /**
   * Records the name only; seInit must still be called before any ctx-based method.
   */
  public static CCKSUtil getInstance(String se_path_name) {
    CCKSUtil util = new CCKSUtil();
    util.setSE_NAME(se_path_name);
    return util;
  }

  /**
   * Reads a C-style string: it stops at the first zero byte or at actualLen, whichever comes
   * first, and decodes with the platform charset. Example: buff {'a','b',0,'c'} with actualLen 4
   * gives "ab". actualLen must not exceed buff.length.
   */
  public final String bytesToString(byte[] buff, int actualLen) {
    int i = 0;
    for (; i < actualLen; i++) {
      if (buff[i] == 0) {
        break;
      }
    }
    return new String(buff, 0, i);
  }

  @Override
  public Code analysisCode(String code) {
    if (logger.isDebugEnabled()) {
      logger.debug("==>input[code:{}]<==", code);
    }
    try {
      Code returnCode;
      // 解码
      IntByReference actualLength = new IntByReference(CODE_CONTAINER_LENGTH);
      byte[] out = new byte[CODE_CONTAINER_LENGTH];
      r.lock();
      int decodeResult = api.csc_qrcode_decode(null, null, 0,
          code, out, actualLength.getPointer());
      // createError only builds the exception, so a decode failure reaches the caller as null, not
      // as a thrown error.
      if (decodeResult != 0) {
        createError("码无法解析", decodeResult);
        return null;
      }
      int length = actualLength.getValue();

      // Trims the 1024-byte container to the decoded length before the header is parsed.
      byte[] result = new byte[length];
      System.arraycopy(out, 0, result, 0, length);

      returnCode = parseCode(result);
      return returnCode;
    } finally {
      r.unlock();
    }
  }

  /**
   * Used only in debug logging so that keys and payloads appear as digests.
   */
  public final String md5Hex(byte[] value) {
    return MD5Util.md5(value);
  }

  /**
   * Uses the pointer given, not ctx, and maps a native result of 0 to true; a null keys or id
   * throws NullPointerException before the native call.
   */
  @Deprecated
  public boolean ccksImportKey(Pointer pointer, String domainName, byte[] keys, byte[] id)
      throws SecurityLibExecption {
    if (logger.isDebugEnabled()) {
      logger.debug("==>input[domainName:{}, key:{}, id:{}]<==", domainName, keys, id);
    }
    try {
      r.lock();
      int result = api.ccks_import_key(pointer, domainName, keys, keys.length, id, id.length);
      return result == 0 ? true : false;
    } finally {
      r.unlock();
    }
  }

  @Deprecated
  public boolean ccksImportKeys(Pointer pointer, String domainName, String keyPath)
      throws SecurityLibExecption {
    if (logger.isDebugEnabled()) {
      logger.debug("==>input[domainName:{},keyPath:{}]<==", domainName, keyPath);
    }
    try {
      r.lock();
      int result = api.ccks_import_keys(pointer, domainName, keyPath);
      return result == 0 ? true : false;
    } finally {
      r.unlock();
    }
  }

  /**
   * signedData is handed on as the signature and signData as the message; signCheck then gives the
   * message to the native check before the signature. The id is encoded with the platform charset.
   * True only for a native result of 0.
   */
  @Override
  public boolean checkSign(int subdm, String id, byte[] signedData, byte[] signData) {

    if (logger.isDebugEnabled()) {
      logger.debug("==>input[DM:{}, subdmid:{}, ccksId:{}, sign:{}, data:{}]<==", currentDomainName,
          subdm, id,
          md5Hex(signedData), md5Hex(signData));
    }

    try {
      r.lock();
      int result = signCheck(ctx, currentDomainName, id.getBytes(), subdm, signedData, signData);

      boolean rsult = result == 0;
      if (logger.isDebugEnabled()) {
        logger.debug("==>output[checkSign output: {}]<==", rsult);
      }

      return rsult;
    } finally {
      r.unlock();
    }
  }

  @Override
  @Deprecated
  public boolean checkTradeSign(String id, int subDm, TradeEnum tradeEnum, String tradeInfo,
      String sign) {

    // Throws NullPointerException if no current domain is set. The sign string is Base64-decoded;
    // commons-codec accepts both the standard and the URL-safe alphabet.
    byte[] dm = currentDomainName.getBytes();
    byte[] signedData = Base64.decodeBase64(sign);
    byte[] i = id.getBytes();

    byte[] signData = tradeInfo.getBytes();

    r.lock();
    int result;
    try {
      result = api
          .ccks_trade_sign_check(ctx, dm, dm.length, i, subDm, tradeEnum.getValue(), signData,
              signedData, signedData.length);
    } finally {
      r.unlock();
    }

    // The result code is printed as eight hex digits, for example 0x00000000 on success.
    System.out.println(String.format("Check Trad Sign ResultCode=0x%08X", result));
    return result == 0;
  }

  /**
   * The write lock waits until no thread holds the read lock, so ctx is not freed while a native
   * call is using it. If freeOperator throws, ctx keeps its old value and the failure is only
   * printed.
   */
  @Override
  public void close() {
    try {
      w.lock();
      freeOperator(ctx);
      ctx = null;
    } catch (SecurityLibExecption securityLibExecption) {
      System.out.println(currentDomainName + "Free Failed");
      securityLibExecption.printStackTrace();
    } finally {
      w.unlock();
    }
  }

  /**
   * Needs setCurrentId first; the check runs under the read lock and throws before any native call
   * when no id is set.
   */
  @Override
  public byte[] decData(int subdm, byte[] enData, int cpkType, EncTypeEnum encTypeEnum)
      throws SecurityLibExecption {
    if (logger.isDebugEnabled()) {
      logger.debug("==>input[DM:{}, subdmid:{}, ccksId:{}, enData:{}, cpkType:{}, enType:{}]<==",
          currentDomainName, subdm, currentId, md5Hex(enData), cpkType, encTypeEnum.getName());
    }

    try {
      r.lock();
      if (getCurrentId() == null) {
        throw new SecurityLibExecption("当前环境没有ID,请手动调用LoadIds导入秘钥ID,并调用setCurrentId设置当前使用ID");
      }

      byte[] result = decipher(ctx, currentDomainName, cpkType, encTypeEnum, currentId.getBytes(),
          subdm, enData);
      if (logger.isDebugEnabled()) {
        logger.debug("==>output[decData output: {}]<==", md5Hex(result));
      }

      return result;
    } finally {
      r.unlock();
    }

  }

  /**
   * Only positions above the domain count are rejected; getDomainNames walks positions 1 through
   * count, so position 1 names the first domain.
   */
  public String domianAt(int position) throws SecurityLibExecption {

    try {
      r.lock();
      //获取当前SE中的所有域名
      int allDomains = numberOfDomainInThisSE();
      if (allDomains <= 0) {
        throw new SecurityLibExecption("there is no domain in se,check your pack file!");
      }

      if (allDomains < position) {
        throw new SecurityLibExecption(
            "No domain at " + position + ",there is only " + allDomains + " domains in this se");
      }

      byte[] tmpBuffer = new byte[bufferSize];
      IntByReference domainnameLen = new IntByReference(bufferSize);

      // The native side writes the name and replaces the capacity in domainnameLen with its
      // length.
      int result = api.ccks_get_domain_by_se(ctx, position, tmpBuffer, domainnameLen.getPointer());

      if (result != 0) {
        SecurityLibExecption securityLibExecption = createError(
            "get", result);
        throw securityLibExecption;
      }
      return bytesToString(tmpBuffer, domainnameLen.getValue());

    } finally {
      r.unlock();
    }
  }


  /**
   * Unlike the other overloads, this takes the handle and domain name as arguments, though its
   * output log still prints currentDomainName.
   */
  public byte[] encData(Pointer pointer, String dmName, int cpkType, EncTypeEnum encTypeEnum,
      byte[] id, int subdm, byte[] data) throws SecurityLibExecption {
    if (logger.isDebugEnabled()) {
      logger.debug(
          "==>input[DM:{},subDomainId:{}, ccksId:{}, ckeysType:{}, enType:{}, dataIn:{}]<==",
          dmName,
          subdm, new String(id), cpkType, encTypeEnum.getName(), md5Hex(data));
    }

    try {
      r.lock();
      // Leaves 100 bytes of headroom over the plaintext for the ciphertext; a 32-byte input gets a
      // 132-byte buffer, then the result is trimmed to the length the native call reports.
      byte[] out = new byte[data.length + 100];
      IntByReference outlen = new IntByReference(out.length);
      int result = api.ccks_encipher(pointer, dmName, cpkType, encTypeEnum.getIndex(), id,
          id.length, subdm, data, data.length, out, outlen.getPointer());

      if (result != 0) {
        throw createError("encData failed.", result);
      }
      byte[] value = ArrayUtils.subarray(out, 0, (int) outlen.getValue());

      if (logger.isDebugEnabled()) {
        logger.debug("==>output[DM:{}, encData output: {}]<==", currentDomainName, md5Hex(value));
      }

      return value;
    } finally {
      r.unlock();
    }
  }

  @Override
  public String getADomainNameFromFile(String filePath, int positon) throws SecurityLibExecption {
    if (logger.isDebugEnabled()) {
      logger.debug("==>input[packPath:{},position:{}]<==", filePath, positon);
    }
    //先获取总域名的数量
    int count = getNumberOfDomianinPack(filePath);
    if (count <= 0 || positon > count) {
      throw new SecurityLibExecption("there is no domain at the position:" + positon + ". only has "
          + count + " domains in pack");
    }
    byte[] out = new byte[127];
    // The length is passed as a single byte set to the 127-byte buffer capacity; the native call
    // replaces it with the name length.
    ByteByReference size = new ByteByReference();
    size.setValue((byte) 127);
    int result = api.se_get_dmname_by_file(positon, out, size.getPointer(), filePath);
    if (result != 0) {
      SecurityLibExecption securityLibExecption = createError("Native Exception", result);
      throw securityLibExecption;
    }
    return bytesToString(out, size.getValue());
  }

  @Override
  public String getChallenge() throws SecurityLibExecption {
    try {
      r.lock();
      byte[] challengecode = new byte[1024];
      IntByReference codelen = new IntByReference(1024);
      int result = api
          .ccks_get_challenge_code(ctx, currentDomainName, challengecode, codelen.getPointer());
      if (result != 0) {
        throw createError("getChallenge failed.", result);
      }
      int length = codelen.getValue();
      byte[] code = new byte[length];
      System.arraycopy(challengecode, 0, code, 0, length);
      //base64编码
      return Base64.encodeBase64URLSafeString(code);

    } finally {
      r.unlock();
    }
  }

  @Override
  public Pointer getCtx() throws SecurityLibExecption {
    try {
      r.lock();
      return ctx;
    } finally {
      r.unlock();
    }
  }

  @Override
  public String getCurrentDomainName() {
    return currentDomainName;
  }

  @Override
  public String getCurrentId() {
    return currentId;
  }

  @Override
  public int[] getSubdms(String dmName, String id) throws SecurityLibExecption {
    if (logger.isDebugEnabled()) {
      logger.debug("==>input[domainName:{}, id:{}]<==", dmName, id);
    }
    try {
      r.lock();
      IntByReference countBuf = new IntByReference();
      byte[] tmpBuffer = new byte[128];
      // The lengths are byte counts in the platform default charset.
      int result = api.ccks_get_subdmids(ctx, dmName, dmName.getBytes().length, id, id.getBytes().length, tmpBuffer,
          countBuf.getPointer());
      if (result == 0) {
        int count = countBuf.getValue();
        int length = count * 4;
        byte[] out = new byte[length];
        int[] subdms = new int[count];

        System.arraycopy(tmpBuffer, 0, out, 0, length);

        // 每4个字节按大端序组成一个子域ID
        for (int i = 0; i < count; i++) {
          int pos = i * 4;
          // Example: bytes 00 00 01 02 give 0x00000102, that is 258. get32 keeps each byte in
          // 0..255, so a 0xFF byte cannot sign-extend and spread ones into the higher bits.
          int tmp = get32(out[pos + 3]) | get32(out[pos + 2]) << 8 | get32(out[pos + 1]) << 16 | get32(
              out[pos]) << 24;
          subdms[i] = tmp;
        }

        return subdms;
      }
      return new int[]{};
    } finally {
      r.unlock();
    }
  }

  @Override
  public int getVersion() {
    // No lock or ctx is needed, so this works before seInit.
    int version = api.softkey_version();
    return version;
  }

  @Override
  public String getVersionStr() {
    int version = api.softkey_version();
    // Zero-padded to eight lowercase hex digits, so 0x01020003 gives "01020003".
    return String.format("%08x", version);
  }

  /**
   * Runs against the current domain; the output buffer has 1024 bytes more than the input, and the
   * result is trimmed to the reported length.
   */
  @Override
  public byte[] initDec(byte[] data, String challenge) throws SecurityLibExecption {
    if (logger.isDebugEnabled()) {
      logger.debug("==>input[data:{},challenge:{}]<==", md5Hex(data), challenge);
    }

    try {
      r.lock();
      byte[] out = new byte[data.length + 1024];
      IntByReference retlen = new IntByReference(out.length);
      int result = api
          .ccks_init_decipher(ctx, currentDomainName, data, data.length, out, retlen.getPointer());

      if (result != 0) {
        throw createError("initDec failed.", result);
      }

      byte[] rD = ArrayUtils.subarray(out, 0, retlen.getValue());

      if (logger.isDebugEnabled()) {
        logger.debug("==>output[initDec output: {}]<==", md5Hex(rD));
      }
      return rD;
    } finally {
      r.unlock();
    }
  }

  @Override
  public byte[] initEnc(byte[] sCkeyIndex, String cChallenge, String sHardwareSN,
      long dTimestamp)
      throws SecurityLibExecption {
    if (logger.isDebugEnabled()) {
      logger.debug("==>input[data:{}, challenge:{}, sn:{}, ms:{}]<==", md5Hex(sCkeyIndex),
          cChallenge, sHardwareSN, dTimestamp);
    }

    try {
      r.lock();
      byte[] out = new byte[sCkeyIndex.length + 1024];
      IntByReference retlen = new IntByReference(out.length);
      // The challenge must be the Base64 text getChallenge produces; the decoded bytes go to the
      // native call.
      byte[] dchallenge = Base64.decodeBase64(cChallenge);
      int result = api
          .ccks_init_encipher(ctx, currentDomainName, dchallenge, dchallenge.length, sCkeyIndex,
              sCkeyIndex.length, out, retlen.getPointer());
      if (result != 0) {
        throw createError("initEnc failed.", result);
      }
      byte[] response = ArrayUtils.subarray(out, 0, retlen.getValue());

      if (logger.isDebugEnabled()) {
        logger.debug("==>output[initEnc output: {}]<==", md5Hex(response));
      }

      return response;
    } finally {
      r.unlock();
    }
  }

  public String getSE_NAME() {
    return SE_NAME;
  }

  @Override
  public String getSn() throws SecurityLibExecption {
    try {
      r.lock();
      byte[] snCode = new byte[1024];
      IntByReference snLen = new IntByReference(1024);
      int result = api
          .ccks_get_hardware_number(ctx, currentDomainName, snCode, snLen.getPointer());

      if (result != 0) {
        throw createError("getSn failed", result);
      }

      int length = snLen.getValue();

      byte[] sn = new byte[length];
      System.arraycopy(snCode, 0, sn, 0, length);
      //base64编码
      return Base64.encodeBase64URLSafeString(sn);
    } finally {
      r.unlock();
    }
  }

  @Override
  public boolean loadId(String idPath) throws SecurityLibExecption {
    if (logger.isDebugEnabled()) {
      logger.debug("==>input[idPath:{}]<==", idPath);
    }

    try {
      r.lock();
      int result = api
          .ccks_import_keys(ctx, currentDomainName, idPath);

      return result == 0;

    } finally {
      r.unlock();
    }
  }

  @Override
  public int logLevel(int level) {
    return api.set_log_level(level);
  }

  /**
   * Throws when the count cannot be read, whereas getDomainNames treats the same failure as zero
   * domains.
   */
  public int numberOfDomainInThisSE() throws SecurityLibExecption {
    try {
      r.lock();
      IntByReference allDomainIds = new IntByReference();
      //获取当前SE中的所有域名
      int result = api.ccks_get_domain_number_by_se(ctx, allDomainIds.getPointer());
      if (result != 0) {
        throw createError("ccks_get_domain_number_by_se failed.", result);
      }
      return allDomainIds.getValue();
    } finally {
      r.unlock();
    }

  }

  @Override
  public String publishAnReceiptCode(String cardNumber, String amount) {
    if (logger.isDebugEnabled()) {
      logger.debug("==>input[cardNumber:{},amount:{}]<==", cardNumber, amount);
    }

    // Uses the write lock even though ctx is not passed, so this waits for every read-lock holder
    // and blocks them while it runs.
    w.lock();
    try {
      byte[] cardNo = ByteUtils.str2Bcd(cardNumber);
      byte[] trxAmount = ByteUtils
          .str2Bcd(StringUtils.leftPad(amount, 12, '0'));
      byte[] input = new byte[16];
      System.arraycopy(cardNo, 0, input, 0, cardNo.length);
      System.arraycopy(trxAmount, 0, input, cardNo.length, trxAmount.length);
      return encodeQrCode(CodeType.PERSONAL_RECEIPT_QR_CODE, input);
    } finally {
      w.unlock();
    }
  }

  @Override
  public String publishBusinessReceiptCode(String merchantId) {
    if (logger.isDebugEnabled()) {
      logger.debug("==>input[merchantNumber:{}]<==", merchantId);
    }

    w.lock();
    try {
      // The length check counts characters; only exactly 15 pass, and the US-ASCII bytes of those
      // characters become the code payload.
      if (15 != merchantId.length()) {
        throw new RuntimeException("商户号不是15位！");
      }
      byte[] input = org.apache.commons.codec.binary.StringUtils.getBytesUsAscii(merchantId);
      return encodeQrCode(CodeType.BUSINESS_RECEIPT_QR_CODE, input);
    } finally {
      w.unlock();
    }
  }

  /**
   * Must run before any ctx-based method. The native call writes the new operator handle through
   * the PointerByReference, and setCtx stores it without taking the lock.
   */
  public Pointer seInit(String sePath, String msePath, String logPath)
      throws SecurityLibExecption {

    if (logger.isDebugEnabled()) {
      logger.debug("==>input[sePath: {}, seManagerPath: {}, logPath: {}]<==", sePath, msePath,
          logPath);
    }

    Memory mem = new Memory(Pointer.SIZE);
    PointerByReference pointerByReference = new PointerByReference(mem);
    int result = api.se_init_operator(pointerByReference, sePath, msePath, logPath);
    if (result != 0) {
      throw createError("seInit failed.", result);
    }
    Pointer ctx = pointerByReference.getValue();
    this.setCtx(ctx);
    return ctx;
  }

  /**
   * Builds the operator from another SE's handle; that SE must be initialised already, because its
   * getCtx value is passed to the native call.
   */
  public Pointer seInit(String sePath, SE secureElement, String logPath)
      throws SecurityLibExecption {

    if (logger.isDebugEnabled()) {
      logger.debug("==>input[sePath: {}, msePath: {}, logPath: {}]<==", sePath, secureElement,
          logPath);
    }

    Memory mem = new Memory(Pointer.SIZE);
    PointerByReference pointerByReference = new PointerByReference(mem);

    Pointer mCtx = secureElement.getCtx();

    int result = api.se_init_operator_ctx(pointerByReference, sePath, mCtx, logPath);
    if (result != 0) {
      throw createError("seInit failed.", result);
    }
    Pointer ctx = pointerByReference.getValue();
    this.setCtx(ctx);
    return ctx;
  }


  /**
   * Stores the handle without locking; seInit calls this after a successful native init.
   */
  public void setCtx(Pointer ctx) {
    this.ctx = ctx;
  }

  /**
   * No validation or locking; always returns true.
   */
  @Override
  public boolean setCurrentDomainName(String dmName) {
    if (logger.isDebugEnabled()) {
      logger.debug("==>input[domainName:{}]<==", dmName);
    }
    this.currentDomainName = dmName;
    return true;
  }

  /**
   * No validation or locking; always returns true. decData refuses to run until this sets an id.
   */
  @Override
  public boolean setCurrentId(String id) {
    if (logger.isDebugEnabled()) {
      logger.debug("==>input[id:{}]<==", id);
    }
    this.currentId = id;
    return true;
  }

  public void setSE_NAME(String se_NAME) {
    this.SE_NAME = se_NAME;
  }

  /**
   * currentId is used without a null check, so calling this before setCurrentId throws
   * NullPointerException. The lock is released before the output is logged.
   */
  @Override
  public byte[] signData(int subdm, byte[] data, int cSize, int hashtype) throws SecurityLibExecption {
    if (logger.isDebugEnabled()) {
      logger.debug("==>input[DM:{}, subdmid:{}, data:{}, cSize:{}, hashType:{}]<==",
          currentDomainName,
          subdm, md5Hex(data), cSize, hashtype);
    }

    r.lock();
    byte[] value;
    try {
      value = sign(ctx, currentDomainName, currentId.getBytes(), subdm, data);
    } finally {
      r.unlock();
    }

    if (logger.isDebugEnabled()) {
      logger.debug("==>output[signData output: {}]<==", md5Hex(value));
    }
    return value;
  }

  @Override
  @Deprecated
  public String tradeSignData(String encPack, String md516, int subDmId, TradeEnum tradeEnum,
      String w, String traceNo) throws SecurityLibExecption {

    // The steps run in a fixed order: import the encrypted pack into the current domain, read id
    // number 1 back from that same pack, sign with that id, then remove the external id from the
    // domain. Each failing step throws before the later ones run, but once the import succeeded
    // the removal always runs.
    byte[] keys = encPack.getBytes();

    r.lock();
    try {
    int resultCode = api
        .ccks_import_keys_encipher(ctx, currentDomainName, currentDomainName.getBytes().length,
            keys, keys.length);

    if (resultCode != 0) {
      throw createError("import encrypted id pack failed", resultCode);
    }

    try {
    byte[] allKeys = new byte[bufferSize];

    // The capacity given to the native call is half the 256-byte array, so an id longer than 128
    // bytes cannot be returned.
    IntByReference idlen = new IntByReference(allKeys.length / 2);

    int getId = api
        .ccks_get_id_encipher(ctx, keys, keys.length, 1, allKeys, idlen.getPointer());
    if (getId != 0) {
      throw createError("get Id from encrypted pack failed", getId);
    }

    byte[] usingId = ArrayUtils.subarray(allKeys, 0, idlen.getValue());

    // The md516 text is signed as raw platform-charset bytes, not decoded.
    byte[] data = md516.getBytes();
    byte[] w2 = w.getBytes();
    byte[] p2 = traceNo.getBytes();

    byte[] out = new byte[1024];
    IntByReference outlen = new IntByReference(out.length);

    int result = api
        .ccks_trade_sign(ctx, currentDomainName, currentDomainName.getBytes().length, usingId,
            usingId.length, data, subDmId, tradeEnum.getValue(), w2, p2, out, outlen.getPointer());

    if (result != 0) {
      throw createError("sign Trade data failed", result);
    }
    byte[] sign = ArrayUtils.subarray(out, 0, outlen.getValue());

    // The signature is returned as URL-safe Base64 without padding.
    return Base64.encodeBase64URLSafeString(sign);
    } finally {
      // The removal's result code is only printed; a failure here does not replace the return
      // value or an exception thrown above.
      int rmv = api.se_rmv_ext_id(ctx, currentDomainName);
      System.out.println(rmv);
    }
    } finally {
      r.unlock();
    }
  }

  /**
   * Only constructs the exception; callers must throw it themselves, which analysisCode and
   * encodeQrCode do not.
   */
  public final SecurityLibExecption createError(String message, int resultCode) {
    return new SecurityLibExecption(message, resultCode);
  }

  /**
   * Takes no lock itself; callers hold the read lock. Example: a 64-byte ciphertext gets a
   * 264-byte buffer, and the result is cut to the length the native call wrote.
   */
  public final byte[] decipher(Pointer ctx, String domainName, int cpkType, EncTypeEnum encTypeEnum,
      byte[] id, int subDomainId, byte[] data) throws SecurityLibExecption {
    // 多开辟200个位置，用于返回值
    byte[] out = new byte[data.length + 200];
    IntByReference outLen = new IntByReference(out.length);
    // sdk调用
    int result = api
        .ccks_decipher(ctx, domainName, cpkType, encTypeEnum.getIndex(), id,
            id.length, subDomainId, data, data.length, out, outLen.getPointer());
    if (result != 0) {
      throw createError("decData failed.", result);
    }
    byte[] returnByteArray = new byte[(int) outLen.getValue()];
    System.arraycopy(out, 0, returnByteArray, 0, returnByteArray.length);
    return returnByteArray;
  }

  /**
   * A fixed 4096-byte buffer is used whatever the input size, and the signature is copied out at
   * the length the native call reports. Callers hold the lock.
   */
  public final byte[] sign(Pointer ctx, String domainName, byte[] id, int subDomainId, byte[] data)
      throws SecurityLibExecption {

    byte[] out = new byte[4096];
    IntByReference outlen = new IntByReference(out.length);

    int res = api.ccks_sign(ctx, domainName, id, id.length, subDomainId, data, data.length, out,
        outlen.getPointer());
    if (res != 0) {
      throw createError("signData failed.", res);
    }

    byte[] signData = new byte[(int) outlen.getValue()];
    System.arraycopy(out, 0, signData, 0, signData.length);

    return signData;
  }

  /**
   * Converts the enum to its index and delegates to the int overload, which takes the read lock
   * again reentrantly and also checks currentId.
   */
  @Override
  public byte[] decData(int subdm, byte[] data, CkeysTypeEnum ckeysTypeEnum,
      EncTypeEnum encTypeEnum) throws SecurityLibExecption {
    if (logger.isDebugEnabled()) {
      logger.debug("==>input[DM:{}, subdmid:{}, enData:{}, cpkType:{}, enType:{}]<==",
          currentDomainName, subdm, md5Hex(data), ckeysTypeEnum.getName(), encTypeEnum.getName());
    }

    try {
      r.lock();
      byte[] value = decData(subdm, data, ckeysTypeEnum.getIndex(), encTypeEnum);
      if (logger.isDebugEnabled()) {
        logger.debug("==>output[decData output: {}]<==", md5Hex(value));
      }
      return value;
    } finally {
      r.unlock();
    }
  }

  /**
   * The id is encoded with the platform charset; the work is done by the pointer-based encData
   * with ctx and the current domain.
   */
  @Override
  public byte[] encData(int subdm, byte[] data, String id, CkeysTypeEnum ckeysTypeEnum,
      EncTypeEnum encTypeEnum) throws SecurityLibExecption {
    if (logger.isDebugEnabled()) {
      logger.debug(
          "==>input[DM:{}, subdmid:{},ccksId:{}, data:{}, cpkType:{}, enType:{}]<==",
          currentDomainName, subdm, id, md5Hex(data), ckeysTypeEnum.getName(),
          encTypeEnum.getName());
    }
    try {
      r.lock();
      byte[] value = encData(ctx, currentDomainName, ckeysTypeEnum.getIndex(), encTypeEnum,
          id.getBytes(), subdm, data);
      if (logger.isDebugEnabled()) {
        logger.debug("==>output[DM:{}, encData output: {}]<==", currentDomainName, md5Hex(value));
      }
      return value;
    } finally {
      r.unlock();
    }

  }


  /**
   * Returns the raw native code; 0 means the signature verified. Callers hold the lock.
   */
  public final int signCheck(Pointer ctx, String domainName, byte[] id, int subDomainId,
      byte[] signData, byte[] data) {
    return api.ccks_sign_check(ctx, domainName, id, id.length, subDomainId, data,
        data.length, signData, signData.length);
  }

  /**
   * The type supplies the code header, and the output is decoded with the platform charset.
   * Failure returns null without throwing.
   */
  public final String encodeQrCode(CodeType type, byte[] data) {
    IntByReference outLen = new IntByReference(CODE_CONTAINER_LENGTH);
    byte[] out = new byte[CODE_CONTAINER_LENGTH];
    int result = api
        .csc_qrcode_encode(null, null, 0,
            type.codeHeader(), data, data.length, out, outLen.getPointer());
    if (result != 0) {
      createError("生成收款码失败", result);
      return null;
    }

    int length = (int) outLen.getValue();
    byte[] resultBytes = new byte[length];
    System.arraycopy(out, 0, resultBytes, 0, length);
    return new String(resultBytes);

  }

  /**
   * Same path as the enum overload, but the key type index is taken as a plain int.
   */
  @Override
  public byte[] encData(int subdm, byte[] data, String id, int ckeysType, EncTypeEnum encTypeEnum)
      throws SecurityLibExecption {
    if (logger.isDebugEnabled()) {
      logger.debug(
          "==>input[DM:{},subdmid:{}, ccksId:{}, data:{}, cpkType:{}, enType:{}]<==",
          currentDomainName, subdm, id, md5Hex(data), ckeysType, encTypeEnum.getName());
    }
    try {
      r.lock();
      byte[] value = encData(ctx, currentDomainName, ckeysType, encTypeEnum, id.getBytes(), subdm,
          data);
      if (logger.isDebugEnabled()) {
        logger.debug("==>output[ encData output: {}]<==", md5Hex(value));
      }
      return value;
    } finally {
      r.unlock();
    }

  }

  /**
   * The first six bytes form the type header, so input shorter than six bytes throws
   * IndexOutOfBoundsException. Any type other than the two receipt kinds yields null.
   */
  public final Code parseCode(byte[] code) {
    byte[] header = new byte[6];
    System.arraycopy(code, 0, header, 0, header.length);
    CodeType codeType = CodeType.parseTypeByCodeByte(header);
    switch (codeType) {
      case PERSONAL_RECEIPT_QR_CODE:
        return PersonalReceiptQRCode.convertByteToCode(code);
      case BUSINESS_RECEIPT_QR_CODE:
        return BusinessReceiptQRCode.convertByteToCode(code);

      default:
        break;
    }
    return null;
  }

  /**
   * Example: byte -1 (0xFF) gives 255, and byte 5 stays 5.
   */
  private int get32(byte input) {
    int in = input;
    if (in < 0) {
      in = 256 + in;
    }
    return in;
  }

  /**
   * Frees whatever handle is passed; close clears ctx afterwards, so later calls see null instead
   * of the freed handle.
   */
  public final void freeOperator(Pointer ctx) throws SecurityLibExecption {
    api.se_free_operator(ctx);
  }

  @Override
  public boolean checkSign(int subdm, String id, int type, byte[] signedData, byte[] signData) {
    return false;
  }

  @Override
  public boolean checkSign(int subdm, String id, byte[] signedData, byte[] signData, int type) {
    return false;
  }

  @Override
  public byte[] decData(int subdm, byte[] data, EncDataTypeEnum iccsHand,
      CkeysTypeEnum ckeysTypeEnum, EncTypeEnum encTypeEnum) throws SecurityLibExecption {
    return new byte[0];
  }

  @Override
  public byte[] decDataEnkey(EnkeyContext enkeyContext, byte[] data, EncTypeEnum encTypeEnum)
      throws SecurityLibExecption {
    return new byte[0];
  }

  @Override
  public byte[] encData(int subdm, byte[] data, String id, EncDataTypeEnum iccsHand,
      CkeysTypeEnum ckeysTypeEnum, EncTypeEnum encTypeEnum) throws SecurityLibExecption {
    return new byte[0];
  }

  @Override
  public byte[] encDataEnkey(EnkeyContext enkeyContext, byte[] data, EncTypeEnum encTypeEnum)
      throws SecurityLibExecption {
    return new byte[0];
  }

  @Override
  public List<byte[]> generateEnkeys(EncDataTypeEnum iccsHand, List<byte[]> ids, List<Integer> subdms)
      throws SecurityLibExecption {
    return null;
  }

  @Override
  public EnkeyContext loadEnkey(EncDataTypeEnum encDataTypeEnum, byte[] type, int id,
      byte[] subdm) throws SecurityLibExecption {
    return null;
  }

  @Override
  public void unLoadEnkey(EnkeyContext enkey) {

  }

  @Override
  public void clearloadId() throws SecurityLibExecption {

  }

  public boolean seCCKSInit(String path) throws SecurityLibExecption {
    return true;
  }

  @Override
  public boolean loadIdPack(byte[] pack, SE mSeccks) throws SecurityLibExecption {
    return false;
  }

  public boolean seCCKSInitWithCruuentDomain() throws SecurityLibExecption {
    return true;
  }

  /**
   * Returns "" when there are no domains; the first entry can be null if reading position 1 failed
   * in getDomainNames.
   */
  public String getFirstDomainName() {
    String[] domainNames = getDomainNames();
    return domainNames.length > 0 ? domainNames[0] : "";
  }

  /**
   * Needs no ctx or lock; a native failure returns 0, the same value as an empty pack.
   */
  @Override
  public int getNumberOfDomianinPack(String packPath) {
    if (logger.isDebugEnabled()) {
      logger.debug("==>input[packPath:{}]<==", packPath);
    }

    IntByReference intByReference = new IntByReference();

    int result = api.se_get_dmname_count_by_file(packPath, intByReference.getPointer());

    return result == 0 ? intByReference.getValue() : 0;
  }

  @Override
  public String[] getDomainNames() {
    int allDomainsNumber = 0;
    int resultCode = 0;
    IntByReference allDomainIds = new IntByReference(bufferSize);
    //获取当前SE中的所有域名

    r.lock();
    try {
    resultCode = api.ccks_get_domain_number_by_se(ctx, allDomainIds.getPointer());

    allDomainsNumber = resultCode == 0 ? allDomainIds.getValue() : 0;
    String[] domains = new String[allDomainsNumber];

    if (resultCode == 0 && allDomainsNumber > 0) {
      domains = new String[allDomainsNumber];
      for (int i = 1; i <= allDomainsNumber; i++) {
        //申请一块内存
        byte[] tmpBuffer = new byte[bufferSize];
        IntByReference domainnameLen = new IntByReference(bufferSize);
        resultCode = api.ccks_get_domain_by_se(ctx, i, tmpBuffer, domainnameLen.getPointer());
        if (resultCode == 0) {
          domains[i - 1] = bytesToString(tmpBuffer, domainnameLen.getValue());
        }
      }
    }
    return domains;
    } finally {
      r.unlock();
    }
  }

  /**
   * Ids are numbered from 1, as getIds shows with i + 1; only an index above the count is
   * rejected, with code -1.
   */
  @Override
  public String getId(String domainName, int index) throws SecurityLibExecption {
    if (logger.isDebugEnabled()) {
      logger.debug("==>input[domainName:{},index:{}]<==", domainName, index);
    }

    try {

      r.lock();

      // getNumberOfId takes the read lock again reentrantly and throws if the count cannot be
      // read.
      int count = getNumberOfId(domainName);

      if (index > count) {
        throw createError("there is only " + count + "in this domian", -1);
      }

      byte[] idBuff = new byte[bufferSize];
      IntByReference lengthBuff = new IntByReference(bufferSize);

      int resultCode = api.ccks_get_id(ctx, domainName, index,
          idBuff, lengthBuff.getPointer());

      if (resultCode != 0) {
        throw createError("get id  failed.", resultCode);
      }

      return bytesToString(idBuff, lengthBuff.getValue());
    } finally {
      r.unlock();
    }
  }

  /**
   * Any single failing lookup throws and discards the ids already collected.
   */
  @Override
  public String[] getIds(String domainName) throws SecurityLibExecption {
    if (logger.isDebugEnabled()) {
      logger.debug("==>input[domainName:{}]<==", domainName);
    }

    try {

      r.lock();

      List<String> keyIds = new ArrayList<>();
      int count = getNumberOfId(domainName);
      // One buffer serves every id, which is safe because bytesToString copies the bytes into a
      // new String each time.
      byte[] idBuff = new byte[bufferSize];
      IntByReference lengthBuff = new IntByReference(bufferSize);

      for (int i = 0; i < count; i++) {
        // The native call replaces the capacity with the id length, so it must be reset; otherwise
        // a shorter previous id would cap the next one.
        lengthBuff.setValue(bufferSize);
        int resultCode = api.ccks_get_id(ctx, domainName, i + 1,
            idBuff, lengthBuff.getPointer());

        if (resultCode != 0) {
          throw createError("get id  failed.", resultCode);
        }
        keyIds.add(bytesToString(idBuff, lengthBuff.getValue()));
      }
      return keyIds.toArray(new String[keyIds.size()]);
    } finally {
      r.unlock();
    }

  }

  /**
   * The starting value of the reference is overwritten by the native count; a nonzero result code
   * throws.
   */
  public int getNumberOfId(String domainName) throws SecurityLibExecption {
    if (logger.isDebugEnabled()) {
      logger.debug("==>input[domain:{}]<==", domainName);
    }

    try {

      r.lock();

      IntByReference allIdCount = new IntByReference(CODE_CONTAINER_LENGTH);
      int resultCode = api
          .ccks_get_id_number(ctx, domainName, allIdCount.getPointer());

      if (resultCode != 0) {
        throw createError("ccks_get_id_number is failed.", resultCode);
      }

      return allIdCount.getValue();
    } finally {
      r.unlock();
    }

  }

  /**
   * Throws with code -1 when ctx is null, so it fails clearly before seInit or after close.
   */
  public String getFirstSeFromCtx() throws SecurityLibExecption {
    try {
      r.lock();
      if (ctx == null) {
        throw createError("SE do not exist! may released or not initlized!", -1);
      }
      IntByReference count = new IntByReference();
      // The return code of the count call is not checked; only the value read back decides whether
      // any domain exists.
      api.ccks_get_domain_number_by_se(ctx, count.getPointer());

      if (count.getValue() <= 0) {
        throw createError("there is no domain in this se pack", -1);
      }

      byte[] out = new byte[127];
      IntByReference size = new IntByReference(127);
      // Position 1 is the first domain. Its length is capped at the 127-byte buffer.
      int result = api.ccks_get_domain_by_se(ctx, 1, out, size.getPointer());
      if (result != 0) {
        SecurityLibExecption securityLibExecption = createError("Native Exception", result);
        throw securityLibExecption;
      }
      return bytesToString(out, size.getValue());
    } finally {
      r.unlock();
    }
  }

  @Override
  public byte[] signData(int subdm, byte[] data, int cSize, int hashtype, int sindex)
      throws SecurityLibExecption {
    return new byte[0];
  }

}
