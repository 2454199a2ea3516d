/*
 * Exposes a native soft-key library, reached through the JNA binding in softkey, as an SE: the
 * constructor creates one native context and loads its ids, and most native calls pass that
 * context along with Java byte buffers and IntByReference length slots. Most methods follow one
 * pattern: take a lock, check the instance is not closed, allocate a buffer large enough for the
 * output, call the native function, turn a non-zero return into SecurityLibExecption through
 * checkResult, then copy out only the length the library reports. Methods that replace shared
 * state (the id list, currentId, exchangeContext, the closed flag) take the write lock, and the
 * rest take the read lock. Non-CKEYS80 encData and decData need keyExchage to have run first, and
 * contexts from loadEnkey go back through unLoadEnkey.
 */
package com.selratro.ccks;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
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
import com.selratro.ccks.utils.ByteFileConvertUtils;
import com.selratro.ccks.utils.ByteUtils;
import org.apache.commons.lang3.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SoftKeySE implements SE {

    /**
     * Capacity, in bytes, of the scratch buffers for QR code decode and encode; the same value
     * seeds the in/out length slot so the native side is told how much room it has.
     */
    public static final int CODE_CONTAINER_LENGTH = 1024;
    public static Logger LOGGER = LoggerFactory.getLogger(SEFactory.class);
    /**
     * Capacity of the fixed scratch buffers for challenge, signature, id name and sub-domain id
     * results; it is a mutable static, so a change applies to every instance.
     */
    public static int bufferSize = 512;

    public ISoftkey softkey = ISoftkey.INSTANCE;
    /**
     * Native handle from softkey_create_context; close sets it to null, so calls after close are
     * stopped by the closed flag checks rather than by this field.
     */
    public Pointer context;

    /**
     * Read lock for calls that only use the current handles, write lock for calls that replace
     * ids, currentId, exchangeContext or the closed flag.
     */
    public final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();

    public final Lock readLock = rwLock.readLock();
    public final Lock writeLock = rwLock.writeLock();
    /**
     * Holds the single context made by keyExchage for the non-CKEYS80 encData and decData paths; a
     * new exchange releases the old one first, and close releases it too.
     */
    public Pointer exchangeContext;
    public String domainName;
    /**
     * Identity bytes sent by signData and CKEYS80 decData; it starts as the library's first id and
     * changes only through setCurrentId, to a name already in ids.
     */
    public String currentId;
    /**
     * Cached id names, rebuilt by loadIds; position i holds native index i + 1, which is why getId
     * takes a 1-based index.
     */
    public List<String> ids;

    /**
     * Passed with its length as the key argument of each encipher and decipher call in this class.
     */
    public final byte[] defaultKey = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    /**
     * Set only by close; most methods then throw through checkNotClosed, while the checkSign
     * overloads return false instead.
     */
    public boolean closed = false;

    /**
     * Native functions report success as 0; any other value becomes the exception's code, with msg
     * naming the step that failed.
     */
    public static void checkResult(String msg, int code) throws SecurityLibExecption {
        if (code != 0) {
            throw new SecurityLibExecption(msg, code);
        }
    }

    /**
     * Callers take the read or write lock before this check, so close, which needs the write lock,
     * cannot flip the flag between the check and the native call that follows.
     */
    public final void checkNotClosed() throws SecurityLibExecption {
        if (this.closed) {
            throw new SecurityLibExecption("se closed.", -2);
        }
    }

    /**
     * Runs under the write lock so no other thread sees a half-built instance; when parent is
     * given, its native context is the third argument to softkey_create_context, otherwise null
     * is.
     */
    public SoftKeySE(byte[] keyData, SE parent, String key) throws SecurityLibExecption {
        try {
            this.writeLock.lock();
            this.exchangeContext = null;
            if (parent == null) {
                this.context = softkey.softkey_create_context(keyData, keyData.length, null, key);
            } else {
                this.context = softkey.softkey_create_context(keyData, keyData.length, parent.getCtx(), key);
            }
            // A null handle aborts before the domain, the first id and the id list are read from
            // it.
            if (this.context == null) {
                throw new SecurityLibExecption("init error");
            }
            this.domainName = softkey.softkey_get_domain(this.context);
            this.currentId = softkey.softkey_get_first_id(this.context);
            this.ids = new ArrayList<>();
            // loadIds throws if the count or any id cannot be read, so construction fails as a
            // whole.
            this.loadIds();
        } finally {
            this.writeLock.unlock();
        }
    }

    /**
     * 解析凭证码
     * 
     * @param qrcode 凭证码
     * @return 用编码规范定义的码对象，无法解析时为 null
     */
    @Override
    public Code analysisCode(String qrcode) {

        try {
            Code pc = null;
            // The length slot starts at the buffer capacity; after a successful decode it holds
            // the number of bytes actually written into array.
            IntByReference code_sz = new IntByReference(CODE_CONTAINER_LENGTH);
            byte[] array = new byte[CODE_CONTAINER_LENGTH];
            readLock.lock();
            // No context is passed: null handles and a zero length go in, and the code text is the
            // only input.
            int res = softkey.softkey_qrcode_decode(null, null, 0, qrcode, array, code_sz.getPointer());
            if (res != 0) {
                // A decode failure returns null to the caller instead of throwing.
                newException("码无法解析", res);
                return null;
            }
            int code_sz_disp = code_sz.getValue();
            byte[] outarray = new byte[code_sz_disp];
            // Only the reported byte count is kept, so parseCode never sees the unused tail of the
            // 1024-byte buffer.
            System.arraycopy(array, 0, outarray, 0, code_sz_disp);
            // parseCode picks the concrete type from the first six bytes and returns null for a
            // header it does not know.
            pc = parseCode(outarray);
            return pc;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * 验证签名
     * 
     * @param idIndex   id的标识
     * @param challenge 挑战码
     */

    @Override
    public boolean checkSign(int idIndex, String challenge, byte[] signature, byte[] signValue) {
        try {
            readLock.lock();
            // A closed instance reports false, the same as a failed check, rather than throwing.
            if (closed) {
                return false;
            }
            // Fixed at 1 and passed in the slot that the sourceType overload fills from its
            // parameter; the sign type just before it is fixed at 3.
            int r_len = 1;
            // The challenge is encoded with the platform default charset, so signer and verifier
            // need to produce the same bytes for the same text.
            int i = softkey.softkey_sign_check(this.context, challenge.getBytes(), challenge.getBytes().length, idIndex,
                    signValue, signValue.length, 3, r_len, signature, signature.length);
            // Any non-zero result, whether a bad signature or another native error, is logged and
            // reported as false.
            if (i != 0) {
                LOGGER.error("sign check failed.{}", i);
                return false;
            }
            return true;
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public boolean checkSign(int idIndex, String challenge, byte[] signature, byte[] signValue, int signType) {
        try {
            readLock.lock();
            if (closed) {
                return false;
            }
            // Same call as the four-argument overload, except that the caller's signType takes the
            // place of the fixed 3.
            int i = softkey.softkey_sign_check(this.context, challenge.getBytes(), challenge.getBytes().length, idIndex, signValue, signValue.length, signType, 1, signature, signature.length);
            if (i != 0) {
                LOGGER.error("sign check failed.{}", i);
                return false;
            }
            return true;
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public void clearloadId() throws SecurityLibExecption {
        try {
            writeLock.lock();
            checkNotClosed();
            // Clears the keys in the native context, then rebuilds the cache; without loadIds the
            // ids list would still name the cleared ids.
            checkResult("clear id failed.", softkey.softkey_clear_key(this.context));
            this.loadIds();
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void close() {
        try {
            writeLock.lock();
            // The exchange context was made from this.context by softkey_exchage, so it is
            // released before the main context is destroyed.
            if (this.exchangeContext != null) {
                softkey.softkey_exchage_release(this.exchangeContext);
                this.exchangeContext = null;
            }
            softkey.softkey_destroy_context(context);
            this.context = null;
            // From here on checkNotClosed throws and the checkSign overloads return false.
            this.closed = true;
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * 使用80域密钥对密文进行解密。
     * 
     * @param entryArr 要解密的数据
     * @return 解密后的数据
     */
    @Override
    @Deprecated
    public byte[] decData(int idIndex, byte[] entryArr, int subid, EncTypeEnum entype) throws SecurityLibExecption {
        // subid is not used; the call always takes the CKEYS80 path, so no exchange context is
        // needed.
        return this.decData(idIndex, entryArr, CkeysTypeEnum.CKEYS80, entype);
    }

    /**
     * 使用80域密钥对原始数据进行加密
     * 
     * @param orgArr   原始数据
     * @return 密文数据
     */
    @Override
    @Deprecated
    public byte[] encData(int idIndex, byte[] orgArr, String idenctag, int subid, EncTypeEnum entype) throws SecurityLibExecption {
        // subid is not used; like the deprecated decData, this always takes the CKEYS80 path.
        return this.encData(idIndex, orgArr, idenctag, CkeysTypeEnum.CKEYS80, entype);
    }

    @Override
    public byte[] decData(int idIndex, byte[] entryArr, CkeysTypeEnum ckeysTypeEn, EncTypeEnum entype)
            throws SecurityLibExecption {
        // Defaults the data type to ENDATA_SZ1_ECPSZ, which selects cid 8 on the CKEYS80 path of
        // the full overload.
        return this.decData(idIndex, entryArr, EncDataTypeEnum.ENDATA_SZ1_ECPSZ, ckeysTypeEn, entype);
    }

    @Override
    public byte[] encData(int idIndex, byte[] orgArr, String idenctag, CkeysTypeEnum ckeysTypeEn, EncTypeEnum entype)
            throws SecurityLibExecption {
        return this.encData(idIndex, orgArr, idenctag, EncDataTypeEnum.ENDATA_SZ1_ECPSZ, ckeysTypeEn, entype);
    }

    /**
     * @param orgArr   要加密的数据
     * @param entype   算法
     * @return 密文
     * @throws SecurityLibExecption
     */
    @Override
    public byte[] encDataEnkey(EnkeyContext ctx, byte[] orgArr, EncTypeEnum entype) throws SecurityLibExecption {

        try {
            readLock.lock();
            checkNotClosed();
            // The output buffer gets 128 bytes beyond the plaintext length; the length slot starts
            // at that capacity and returns the real ciphertext size.
            byte[] entryData = new byte[orgArr.length + 128];
            IntByReference entryDataLength = new IntByReference(entryData.length);
            // Uses the handle held by ctx from loadEnkey instead of this.context; only the closed
            // state of this instance is checked here.
            checkResult("enc data", softkey.softkey_encipher_ex(ctx.getCtx(), 0, toCipherCode(entype), defaultKey,
                    defaultKey.length, orgArr, orgArr.length, entryData, entryDataLength.getPointer()));

            byte[] dstEntData = new byte[entryDataLength.getValue()];
            System.arraycopy(entryData, 0, dstEntData, 0, dstEntData.length);
            return dstEntData;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * @param entryArr 解密的密文
     * @param entype   算法
     * @return 明文
     * @throws SecurityLibExecption
     */
    @Override
    public byte[] decDataEnkey(EnkeyContext ctx, byte[] entryArr, EncTypeEnum entype) throws SecurityLibExecption {
        try {
            readLock.lock();
            checkNotClosed();
            // The plaintext buffer is the size of the ciphertext, and the library's reported
            // length trims it.
            byte[] entryData = new byte[entryArr.length];
            IntByReference entryDataLength = new IntByReference(entryData.length);
            checkResult("dec data enkey", softkey.softkey_decipher_ex(ctx.getCtx(), 0, toCipherCode(entype), defaultKey,
                    defaultKey.length, entryArr, entryArr.length, entryData, entryDataLength.getPointer()));

            byte[] dstEntData = new byte[entryDataLength.getValue()];
            System.arraycopy(entryData, 0, dstEntData, 0, dstEntData.length);
            return dstEntData;
        } finally {
            readLock.unlock();
        }
    }

    // maps the algorithm to the native cipher identifier
    public static int toCipherCode(EncTypeEnum entype) {
        // Value returned for any EncTypeEnum constant not listed in the switch.
        int cipher = 33;

        switch (entype) {
        case TDES_CBC:
            cipher = 65;
            break;
        case AES_128_CBC:
            cipher = 17;
            break;
        case AES_256_CBC:
            cipher = 49;
            break;
        }
        return cipher;
    }

    @Override
    public String getChallenge() throws SecurityLibExecption {
        try {
            readLock.lock();
            checkNotClosed();
            byte[] buffer = new byte[bufferSize];
            IntByReference outlen = new IntByReference(buffer.length);
            checkResult("get challenge failed.",
                    softkey.softkey_get_challenge_code(this.context, buffer, outlen.getPointer()));
            byte[] outdata = new byte[outlen.getValue()];
            System.arraycopy(buffer, 0, outdata, 0, outdata.length);
            // The raw challenge bytes are returned as URL-safe Base64 without padding; for
            // example, 16 bytes give 22 characters.
            return Base64.encodeBase64URLSafeString(outdata);
        } finally {
            readLock.unlock();
        }

    }

    @Override
    public Pointer getCtx() throws SecurityLibExecption {
        // Returns the handle with no lock and no closed check, so after close it is null; child
        // SoftKeySE instances and loadIdPack on other instances read it through here.
        return context;
    }

    @Override
    public String getCurrentDomainName() {
        return this.domainName;
    }

    @Override
    public String getCurrentId() {
        return this.currentId;
    }

    @Override
    @Deprecated
    public String[] getDomainNames() {
        return new String[] { this.domainName };
    }

    @Override
    public String getId(String domain, int idPrefix) throws SecurityLibExecption {
        readLock.lock();
        try {
            // idPrefix is a 1-based position: with three ids, 1 to 3 are valid and 3 maps to
            // ids.get(2); domain is not used.
            if (idPrefix <= 0 || idPrefix > this.ids.size()) {
                throw new SecurityLibExecption(String.format("id index must in [1-%d].", this.ids.size()), -1);
            }
            return this.ids.get(idPrefix - 1);
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public String[] getIds(String domain) throws SecurityLibExecption {
        readLock.lock();
        try {
            // The copy is taken under the read lock, so the caller can keep the array while
            // loadIds later rebuilds the list.
            return this.ids.toArray(new String[0]);
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public String getSn() throws SecurityLibExecption {
        try {
            readLock.lock();
            checkNotClosed();
            // The length slot starts at 0; the library fills in how many characters of the
            // returned string form the serial, and substring cuts to that.
            IntByReference snlen = new IntByReference(0);
            String sn = this.softkey.softkey_get_deviceid(this.context, snlen.getPointer());
            if (sn == null) {
                LOGGER.error("get deviceid failed.");
                // Failure gives an empty string instead of an exception.
                return "";
            } else {
                return sn.substring(0, snlen.getValue());
            }
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public int[] getSubdms(String domain, String idPrefix) throws SecurityLibExecption {
        try {
            readLock.lock();
            checkNotClosed();
            // There is room for bufferSize ids; unlike the other calls, the count slot starts at 0
            // and afterwards holds how many entries were written. domain is not used.
            int[] retInt = new int[bufferSize];
            IntByReference int_len = new IntByReference(0);
            checkResult("get subdmids",
                    softkey.softkey_get_subdmids(this.context, idPrefix, idPrefix.length(), retInt, int_len.getPointer()));
            int[] outint = new int[int_len.getValue()];
            System.arraycopy(retInt, 0, outint, 0, outint.length);
            return outint;
        } finally {
            readLock.unlock();
        }

    }

    @Override
    public int getVersion() {
        try {
            readLock.lock();
            // No context is passed, so this still works after close.
            return softkey.softkey_version();
        } finally {
            readLock.unlock();
        }

    }

    @Override
    public String getVersionStr() {
        try {
            readLock.lock();
            return softkey.softkey_version_str();
        } finally {
            readLock.unlock();
        }

    }

    /**
     * 为解密提供上下文信息
     * 
     * @param initDecstr 通道中的密文（Base64）
     */
    @Override
    public byte[] initDec(byte[] idarr, String initDecstr) throws SecurityLibExecption {
        try {
            readLock.lock();
            checkNotClosed();
            // commons-codec's decodeBase64 accepts both the standard and the URL-safe alphabet.
            byte[] initDec = Base64.decodeBase64(initDecstr);
            // The output buffer is the size of idarr; the library reports how much of it was used.
            byte[] retdata = new byte[idarr.length];
            IntByReference retlen = new IntByReference(retdata.length);
            checkResult("init dec failed.", softkey.softkey_init_decipher(this.context, initDec, initDec.length, idarr,
                    idarr.length, retdata, retlen.getPointer()));
            byte[] outdata = new byte[retlen.getValue()];
            System.arraycopy(retdata, 0, outdata, 0, outdata.length);
            return outdata;
        } finally {
            readLock.unlock();
        }

    }

    /**
     * @param publickey Base64 编码的公钥
     * @return 用publickey加密的数据
     */
    @Override
    public byte[] initEnc(byte[] idarr, String publickey, String encDomain, long sub_domain) throws SecurityLibExecption {
        try {
            readLock.lock();
            checkNotClosed();
            byte[] initDec = Base64.decodeBase64(publickey);
            // The output buffer gets 32 bytes beyond the size of idarr; encDomain and sub_domain
            // do not reach the native call.
            byte[] retdata = new byte[idarr.length + 32];
            IntByReference retlen = new IntByReference(retdata.length);
            checkResult("init enc failed.", softkey.softkey_init_encipher(this.context, initDec, initDec.length, idarr,
                    idarr.length, retdata, retlen.getPointer()));
            byte[] outdata = new byte[retlen.getValue()];
            System.arraycopy(retdata, 0, outdata, 0, outdata.length);
            return outdata;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * 创建交换上下文，供非80域的 decData/encData 使用；已有的上下文会先被释放
     * 
     * @param idIndex
     * @param encType
     * @param exptDataArr
     * @param signSubId
     * @param signarr
     * @return 交换得到的数据
     */
    @Override
    public byte[] keyExchage(int idIndex, EncTypeEnum encType, byte[] exptDataArr, int signSubId, byte[] signarr) throws SecurityLibExecption {
        try {
            // Takes the write lock because it replaces exchangeContext, which encData and decData
            // read under the read lock.
            writeLock.lock();
            checkNotClosed();
            // signarr serves as both output buffer and capacity: its length seeds the slot, and
            // the result is its leading bytes up to the reported length.
            IntByReference signBuffferLen = new IntByReference(signarr.length);
            if (exchangeContext != null) {
                softkey.softkey_exchage_release(this.exchangeContext);
                this.exchangeContext = null;
            }
            // idIndex goes in the slot where loadEnkey passes 1, and the data type here is fixed
            // at 0.
            this.exchangeContext = softkey.softkey_exchage(this.context, idIndex, 0, exptDataArr, exptDataArr.length,
                    signSubId, signarr, signBuffferLen.getPointer());
            if (this.exchangeContext == null) {
                // On failure exchangeContext stays null, so later non-CKEYS80 calls fail with
                // "need call keyExchage first!".
                throw new SecurityLibExecption("create exchange context failed.", -1);
            }
            byte[] outdata = new byte[signBuffferLen.getValue()];
            System.arraycopy(signarr, 0, outdata, 0, outdata.length);
            return outdata;
        } finally {
            writeLock.unlock();
        }

    }

    /**
     * 加载交易密钥，生成供 encDataEnkey/decDataEnkey 使用的上下文
     * 
     * @param dataTypeEnm
     * @return 交易密钥上下文
     * @throws SecurityLibExecption
     */
    @Override
    public EnkeyContext loadEnkey(EncDataTypeEnum dataTypeEnm, byte[] exptDataArr, int signSubId, byte[] signarr) throws SecurityLibExecption {
        try {
            readLock.lock();
            checkNotClosed();
            IntByReference signBuffferLen = new IntByReference(signarr.length);
            // Unlike keyExchage, the handle is not stored in this instance; the returned
            // EnkeyContextImpl carries it, so a read lock is enough, and the caller releases it
            // with unLoadEnkey.
            Pointer tmp = softkey.softkey_exchage(this.context, 1, dataTypeEnm.getIndex(), exptDataArr,
                    exptDataArr.length, signSubId, signarr, signBuffferLen.getPointer());
            if (tmp == null) {
                throw new SecurityLibExecption("create exchange context failed.", -1);
            }
            return new EnkeyContextImpl(tmp);
        } finally {
            readLock.unlock();
        }
    }

    /**
     * 释放 loadEnkey 产生的上下文
     * 
     * @param ctx
     */
    @Override
    public void unLoadEnkey(EnkeyContext ctx) {
        try {
            readLock.lock();
            // Releases only the handle in ctx; this.exchangeContext is left alone, and there is no
            // closed check.
            softkey.softkey_exchage_release(ctx.getCtx());
        } finally {
            readLock.unlock();
        }
    }

    /**
     * 从指定文件加载id到激活的id集合中
     * 
     * @param fileName 文件路径
     * @return 加载是否成功
     */
    @Override
    public boolean loadId(String fileName) throws SecurityLibExecption {
        // Reads the whole file into memory and imports it as plain keys, with no second context.
        return loadIdPack(ByteFileConvertUtils.File2byte(fileName), null);
    }

    /**
     * 从内存中加载id到激活的id集合中
     * 
     * @param data id 数据
     * @param se   非空时使用其上下文导入加密的 id 数据
     * @return 加载是否成功
     */
    @Override
    public boolean loadIdPack(byte[] data, SE se) throws SecurityLibExecption {

        try {
            writeLock.lock();
            checkNotClosed();
            int ret;
            // With se, the data goes to softkey_import_enckeys together with se's native context;
            // without it, softkey_import_keys takes the data alone.
            if (se != null) {
                ret = this.softkey.softkey_import_enckeys(context, se.getCtx(), data, data.length);
            } else {
                ret = this.softkey.softkey_import_keys(context, data, data.length);
            }
            // Only a successful import refreshes ids; a failed import leaves the cached list as it
            // was and returns false rather than throwing.
            if (ret == 0) {
                loadIds();
                return true;
            } else {
                LOGGER.error("import key failed. error:{}", ret);
                return false;
            }
        } finally {
            writeLock.unlock();
        }

    }

    @Override
    public int logLevel(int level) {
        // No lock is taken, and the requested level is echoed back rather than any value from the
        // library.
        this.softkey.softkey_set_log_level(level);
        return level;
    }

    /**
     * 发布收款码
     * 
     * @return 收款码字符串
     */
    @Override
    public String publishAnReceiptCode(String cardNum, String rdm) {

        writeLock.lock();
        try {
            // codeContext is card bytes followed by random bytes in 16 bytes; if both together
            // exceed 16, arraycopy throws, and if they are shorter, the rest stays zero.
            byte[] card = ByteUtils.str2Bcd(cardNum); // 卡号
            // rdm is left-padded with '0' to 12 characters, so "345" becomes "000000000345"; a
            // longer value is kept as it is.
            byte[] random = ByteUtils.str2Bcd(StringUtils.leftPad(rdm, 12, '0'));// 随机数
            byte[] codeContext = new byte[16];
            System.arraycopy(card, 0, codeContext, 0, card.length);
            System.arraycopy(random, 0, codeContext, card.length, random.length);

            // Returns null when encoding fails.
            return encodeQrCode(CodeType.PERSONAL_RECEIPT_QR_CODE, codeContext);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * 生成商户收款码
     *
     * @param cusMer 商户号 15位字符串
     * @return 商户收款码
     */
    @Override
    public String publishBusinessReceiptCode(String cusMer) {
        writeLock.lock();
        try {
            // A wrong length throws an unchecked exception, while an encode failure returns null.
            if (15 != cusMer.length()) {
                throw new RuntimeException("商户号不是15位！");
            }
            // The 15 characters become 15 US-ASCII bytes of code content.
            byte[] cusMerBArr = org.apache.commons.codec.binary.StringUtils.getBytesUsAscii(cusMer);
            return encodeQrCode(CodeType.BUSINESS_RECEIPT_QR_CODE, cusMerBArr);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * 设置id
     * 
     * @param id
     */
    @Override
    public boolean setCurrentId(String id) {
        writeLock.lock();
        try {
            // Only names already in ids are accepted; an unknown name leaves currentId unchanged
            // and returns false.
            if (this.ids.contains(id)) {
                this.currentId = id;
                return true;
            }
            return false;
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    @Deprecated
    public boolean setCurrentDomainName(String domain) {
        // Always refuses; the domain is fixed by the constructor.
        return false;
    }

    /**
     * 使用当前id对挑战码进行签名
     * 
     * @param idIndex   id的type
     * @param challenge 挑战码
     * @return 签名值
     */
    @Override
    public byte[] signData(int idIndex, byte[] challenge, int keyType, int keyDomainName) throws SecurityLibExecption {
        try {
            readLock.lock();
            checkNotClosed();
            byte[] buffer = new byte[bufferSize];
            IntByReference outlen = new IntByReference(buffer.length);
            // Signs with currentId as the identity; keyType sits where the other signData passes
            // dataLen, the fixed 3 where it passes signType, and keyDomainName is not used.
            checkResult("sign failed.", softkey.softkey_sign(this.context, this.currentId.getBytes(),
                    this.currentId.getBytes().length, idIndex, challenge, challenge.length, keyType, 3, 1,
                    buffer, outlen.getPointer()));
            byte[] outdata = new byte[outlen.getValue()];
            System.arraycopy(buffer, 0, outdata, 0, outdata.length);
            return outdata;
        } finally {
            readLock.unlock();
        }

    }

    /**
     * Clears and refills the shared list, so callers hold the write lock; the constructor,
     * clearloadId and loadIdPack all do.
     */
    public final void loadIds() throws SecurityLibExecption {
        ids.clear();
        IntByReference sz = new IntByReference(0);
        checkResult("get id count", softkey.softkey_get_id_count(this.context, sz.getPointer()));
        byte[] temp = new byte[bufferSize];
        // sz is reused for each id length, so the count is read once
        int count = sz.getValue();
        // Native id indexes run from 1 to count.
        for (int i = 1; i <= count; i++) {
            // Each call rewrites sz with that id's byte length, and only that many bytes of temp
            // are decoded; for example, a 10-byte id after a 20-byte one ignores the ten stale
            // bytes.
            checkResult("get id", softkey.softkey_get_id(this.context, i, temp, sz.getPointer()));
            ids.add(decodeUtf8(temp, 0, sz.getValue()));
        }
    }

    /**
     * Decodes only size bytes starting at offset.
     */
    public static String decodeUtf8(byte[] temp, int offset, int size) {
        try {
            return new String(temp, offset, size, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LOGGER.error("unknown error.", e);
            return "";
        }
    }

    /**
     * 对密文进行解密。
     * 
     * @param idIndex     Id的type
     * @param entryArr    要解密的数据
     * @param edte        数据类型
     * @param ckeysTypeEn CKEYS80 时使用当前 id 解密，否则使用 keyExchage 产生的上下文
     * @return 解密后的数据
     */
    @Override
    public byte[] decData(int idIndex, byte[] entryArr, EncDataTypeEnum edte, CkeysTypeEnum ckeysTypeEn, EncTypeEnum entype)
            throws SecurityLibExecption {
        try {
            readLock.lock();
            checkNotClosed();
            // The plaintext buffer is the size of the ciphertext; the reported length trims it.
            byte[] entryData = new byte[entryArr.length];
            IntByReference entryDataLength = new IntByReference(entryData.length);
            if (ckeysTypeEn.equals(CkeysTypeEnum.CKEYS80)) {
                // cid is 8 for ENDATA_SZ1_ECPSZ and 24 for any other data type; encData uses the
                // same rule.
                int cid = edte.equals(EncDataTypeEnum.ENDATA_SZ1_ECPSZ) ? 8 : 24;
                checkResult("dec data", softkey.softkey_decipher(this.context, cid, edte.getIndex(), 0,
                        toCipherCode(entype), this.currentId.getBytes(), this.currentId.getBytes().length, idIndex,
                        defaultKey, defaultKey.length, entryArr, entryArr.length, entryData, entryDataLength.getPointer()));
            } else {
                // The read lock keeps keyExchage, which needs the write lock, from swapping this
                // context during the call.
                if (this.exchangeContext == null) {
                    throw new SecurityLibExecption("need call keyExchage first!", -1);
                }
                checkResult("dec data (no cpk80)", softkey.softkey_decipher_ex(this.exchangeContext, 0,
                        toCipherCode(entype), defaultKey, defaultKey.length, entryArr, entryArr.length, entryData,
                        entryDataLength.getPointer()));
            }
            byte[] dstEntData = new byte[entryDataLength.getValue()];
            System.arraycopy(entryData, 0, dstEntData, 0, dstEntData.length);
            return dstEntData;
        } finally {
            readLock.unlock();
        }

    }

    /**
     * 对原始数据进行加密
     * 
     * @param ckeysTypeEn CKEYS80 时使用 idenctag 加密，否则使用 keyExchage 产生的上下文
     * @return 密文数据
     */
    @Override
    public byte[] encData(int idIndex, byte[] orgArr, String idenctag, EncDataTypeEnum edte, CkeysTypeEnum ckeysTypeEn, EncTypeEnum entype)
            throws SecurityLibExecption {
        try {
            readLock.lock();
            checkNotClosed();
            // On the CKEYS80 path idenctag, not currentId, is the identity; it is converted even
            // when the exchange path does not use it.
            byte[] encData_entContentStr = idenctag.getBytes();
            // 128 bytes of room beyond the plaintext length; the length slot returns the real
            // ciphertext size.
            byte[] entryData = new byte[orgArr.length + 128];
            IntByReference entryDataLength = new IntByReference(entryData.length);
            if (ckeysTypeEn.equals(CkeysTypeEnum.CKEYS80)) {
                int cid = edte.equals(EncDataTypeEnum.ENDATA_SZ1_ECPSZ) ? 8 : 24;
                checkResult("enc data",
                        softkey.softkey_encipher(this.context, cid, edte.getIndex(), 0, toCipherCode(entype),
                                encData_entContentStr, encData_entContentStr.length, idIndex, defaultKey,
                                defaultKey.length, orgArr, orgArr.length, entryData, entryDataLength.getPointer()));
            } else {
                if (this.exchangeContext == null) {
                    throw new SecurityLibExecption("need call keyExchage first!", -1);
                }
                checkResult("enc data (no cpk80)",
                        softkey.softkey_encipher_ex(this.exchangeContext, 0, toCipherCode(entype), defaultKey,
                                defaultKey.length, orgArr, orgArr.length, entryData, entryDataLength.getPointer()));
            }

            byte[] dstEntData = new byte[entryDataLength.getValue()];
            System.arraycopy(entryData, 0, dstEntData, 0, dstEntData.length);
            return dstEntData;
        } finally {
            readLock.unlock();
        }

    }

    /**
     * 生成交易密钥
     * 
     * @param edte         数据类型
     * @param ids          id 列表
     * @param subDomianIds 与 ids 一一对应的子域 id
     * @return 与 ids 对应的密钥
     * @throws SecurityLibExecption 算法调用错误
     */
    @Override
    public List<byte[]> generateEnkeys(EncDataTypeEnum edte, List<byte[]> ids, List<Integer> subDomianIds) throws SecurityLibExecption {
        try {
            readLock.lock();
            checkNotClosed();
            // Each id needs a sub-domain id at the same position, so null lists or differing sizes
            // fail before any native call.
            if (ids == null || subDomianIds == null || ids.size() != subDomianIds.size()) {
                throw new SecurityLibExecption("ids.size()!=subDomianIds.size()");
            }

            // The slot starts as the id count, but after the call it holds the length of one key,
            // and every key is cut at that length.
            IntByReference eid_numReference = new IntByReference(ids.size());

            // ids are concatenated into idArr with their lengths in id_lenArr; ids of 4 and 6
            // bytes give a 10-byte idArr and lengths {4, 6}.
            int idSize = 0;
            for (byte[] bs : ids) {
                idSize = idSize + bs.length;
            }
            byte[] idArr = new byte[idSize];
            int[] id_lenArr = new int[ids.size()];
            // Holds the sub-domain id values from subDomianIds, one per id, in the same order as
            // ids.
            int[] subID_lenArr = new int[ids.size()];
            // 128 bytes are reserved per id for the returned keys.
            byte[] key_pub_expt_Refs = new byte[ids.size() * 128];

            int idEcpArrLen = 0;
            for (int i = 0; i < ids.size(); i++) {
                byte[] data = ids.get(i);
                System.arraycopy(data, 0, idArr, idEcpArrLen, data.length);
                idEcpArrLen = idEcpArrLen + data.length;
                id_lenArr[i] = data.length;
                subID_lenArr[i] = subDomianIds.get(i);
            }

            // declen is 8 for ENDATA_SZ1_ECPSZ and 0 otherwise, unlike the 8 or 24 cid used by
            // encData and decData.
            boolean isFit = EncDataTypeEnum.ENDATA_SZ1_ECPSZ.equals(edte);
            int declen = 0;
            if (isFit) {
                declen = 8;
            } else {
                declen = 0;
            }

            int ret = this.softkey.softkey_enkey_multi(this.context, declen, edte.getIndex(), ids.size(), idArr,
                    id_lenArr, subID_lenArr, key_pub_expt_Refs, eid_numReference.getPointer());

            if (ret != 0) {
                throw new SecurityLibExecption("enkey multi.", ret);
            }

            List<byte[]> retByteList = new ArrayList<>();
            int keyLen = eid_numReference.getValue();
            for (int i = 0; i < ids.size(); i++) {
                byte[] keyValues = new byte[keyLen];
                // Key i is read from offset i * keyLen; with keyLen 32, the second key is bytes 32
                // to 63.
                System.arraycopy(key_pub_expt_Refs, i * keyLen, keyValues, 0, keyLen);
                retByteList.add(keyValues);
            }
            return retByteList;

        } finally {
            readLock.unlock();
        }
    }

    /**
     * Builds the exception without throwing it; the caller decides whether to throw.
     */
    public final SecurityLibExecption newException(String msg, int errorCode) {

        return new SecurityLibExecption(msg, errorCode);
    }

    public final Code parseCode(byte[] outarray) {
        // The first six bytes are the code header; an array shorter than six makes arraycopy
        // throw.
        byte[] headerArr = new byte[6];
        System.arraycopy(outarray, 0, headerArr, 0, headerArr.length);
        CodeType ct = CodeType.parseTypeByCodeByte(headerArr);
        switch (ct) {
        case PERSONAL_RECEIPT_QR_CODE:
            return PersonalReceiptQRCode.convertByteToCode(outarray);
        case BUSINESS_RECEIPT_QR_CODE:
            return BusinessReceiptQRCode.convertByteToCode(outarray);
        // Any other code type gives null, the same as a failed decode in analysisCode.
        default:
            return null;
        }
    }

    /**
     * 生成编码规范定义的码
     * 
     * @param ct   码类型
     * @param data 码正文
     * @return 码字符串，生成失败时为 null
     */
    public final String encodeQrCode(CodeType ct, byte[] data) {
        IntByReference intByReference = new IntByReference(CODE_CONTAINER_LENGTH);
        byte[] codeContainer = new byte[CODE_CONTAINER_LENGTH];
        // Like decoding, this passes no context; the header bytes come from ct and the content
        // from data.
        int result = softkey.softkey_qrcode_encode(null, null, 0, ct.codeHeader(), data, data.length, codeContainer,
                intByReference.getPointer());
        if (result != 0) {
            newException("生成收款码失败", result);
            return null;
        }
        byte[] outData = new byte[intByReference.getValue()];
        System.arraycopy(codeContainer, 0, outData, 0, outData.length);
        // The code bytes become a String in the platform default charset.
        return new String(outData);
    }

    @Override
    public boolean checkSign(int idIndex, String challenge, int sourceType, byte[] signature, byte[] signValue) {

        try {
            readLock.lock();
            if (closed) {
                return false;
            }
            // The sign type is fixed at 3, and sourceType fills the slot the other overloads set
            // to 1.
            int i = this.softkey.softkey_sign_check(this.context, challenge.getBytes(), challenge.getBytes().length,
                    idIndex, signValue, signValue.length, 3, sourceType, signature,
                    signature.length);
            if (i != 0) {
                LOGGER.error("sign check failed.{}", i);
                return false;
            }
            return true;
        } finally {
            readLock.unlock();
        }

    }

    @Deprecated
    @Override
    public String tradeSignData(String opteration, String traceAudit, int idIndex, TradeEnum tte, String cardno, String amount) throws SecurityLibExecption {
        // Always returns null without signing anything.
        return null;
    }

    @Deprecated
    @Override
    public boolean checkTradeSign(String opteration, int sign_domainid, TradeEnum tte, String cardno, String amount) {
        // Always returns false without checking anything.
        return false;
    }

    @Override
    public byte[] signData(int idIndex, byte[] messageArr, int dataLen, int platOrKey, int signType) throws SecurityLibExecption {
        try {
            readLock.lock();
            checkNotClosed();
            byte[] buffer = new byte[bufferSize];
            IntByReference outlen = new IntByReference(buffer.length);
            // messageArr goes in with its own length, followed by dataLen and signType, plus the
            // same fixed 1 the other signData passes; currentId is the identity.
            checkResult("sign failed.", softkey.softkey_sign(this.context, this.currentId.getBytes(), this.currentId.getBytes().length, idIndex, messageArr, messageArr.length, dataLen, signType, 1, buffer,
                    outlen.getPointer()));
            byte[] outdata = new byte[outlen.getValue()];
            System.arraycopy(buffer, 0, outdata, 0, outdata.length);
            return outdata;
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public int getNumberOfDomianinPack(String fileName) {
        // Always 0; the file is not read.
        return 0;
    }

    @Override
    public String getADomainNameFromFile(String fileName, int domianIndex) throws SecurityLibExecption {
        // Always null; the file is not read.
        return null;
    }

}
