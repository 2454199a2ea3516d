/*
 * Wraps a native maker library, reached through JNA, that builds a context from a pack file and
 * then produces encrypted key bytes or combined id bytes from it. Instances are cached in a shared
 * map keyed by the MD5 digest of the pack path, and the static helpers load or reuse a cached
 * instance before each call. Each instance owns one native context from init until close. A closed
 * instance stays in the map until getOrCreate meets it and replaces it, and native logging is
 * started by whichever init runs first.
 */
package com.selratro.ccks;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.selratro.ccks.exceptions.SecurityLibExecption;
import com.selratro.ccks.utils.ByteFileConvertUtils;
import com.selratro.ccks.utils.MD5Util;
import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 制作工具
 **/
public class MakerUtil {

    public static IMaker INSTANCE= IMaker.INSTANCE; // get the librariy instance
    // init the libray log. use atomic boolean self.

    public Pointer context;

    /**
     * Shared by every instance, so only the first init's logPath reaches the native log and later
     * log directories are ignored.
     */
    public static AtomicBoolean logStarted = new AtomicBoolean(false);
    /**
     * Keyed by the MD5 of the path string, so two different strings naming the same file give two
     * separate makers.
     */
    public static ConcurrentHashMap<String, MakerUtil> makerCache = new ConcurrentHashMap<>();

    /**
     * Set once by close; generateKey and combineId throw when it is set, and getOrCreate treats a
     * closed entry as absent.
     */
    public AtomicBoolean closed = new AtomicBoolean(false);

    /**
     * 根据制作包的路径加载制作工具
     * @param packPath
     * @throws IOException
     * @throws SecurityLibExecption
     */
    public static MakerUtil load(String packPath) throws IOException, SecurityLibExecption{
        // Passes a null logDir, so if this is the first init the native log is started with an
        // empty path.
        return getOrCreate(packPath, null);
    }

    /**
     * 根据制作包和日志路径加载一个制作工具
     * @param packPath
     * @param logDir
     * @return
     * @throws IOException
     * @throws SecurityLibExecption
     */
    public static MakerUtil getOrCreate(String packPath, String logDir) throws IOException, SecurityLibExecption {
        // An open cached maker is returned as is, and its logDir is not applied again.
        String id = MD5Util.md5Digest(packPath);
        MakerUtil makerUtil = makerCache.get(id);
        // A missing or closed entry is rebuilt; the two-argument remove drops the closed entry
        // only if it is still the one mapped.
        if (makerUtil == null || makerUtil.closed.get()) {
            if (makerUtil != null) {
                makerCache.remove(id, makerUtil);
            }
            makerUtil = new MakerUtil();
            if (makerUtil.init(packPath, logDir)) {
                // Two threads may both build a maker for one path; putIfAbsent keeps the stored
                // one, and the other thread closes its own context and returns the stored maker.
                MakerUtil existing = makerCache.putIfAbsent(id, makerUtil);
                if (existing != null) {
                    makerUtil.close();
                    makerUtil = existing;
                }
            } else {
                // When init returns false, the new instance is never cached.
                throw new SecurityLibExecption("maker init failed with this pack file:" + packPath);
            }
        }
        return makerUtil;
    }

    /**
     * 合并卡号和使用方
     * @param packPath
     * @param chipNumber
     * @param domName
     * @return
     * @throws SecurityLibExecption
     */
    public static byte[] ccksPmIdCombine(String packPath, byte[] chipNumber, byte[] domName) throws SecurityLibExecption{
        byte[] k5 = null;
        try {
            MakerUtil makerUtil = MakerUtil.load(packPath);
            // An IOException from reading the pack is printed and rethrown as SecurityLibExecption
            // with only its message; makeCardKeys and makeKey wrap it the same way.
            k5 = makerUtil.combineId(chipNumber, domName);
        } catch (IOException e) {
            e.printStackTrace();
            throw new SecurityLibExecption(e.getMessage());
        }
        return k5;
    }

    /**
     * 关闭所有制作工具
     */
    public static void closeAll() {
        // Each close destroys a native context; the cache is cleared afterwards, so later loads
        // read the pack files again.
        for (MakerUtil value : makerCache.values()) {
            value.close();
        }
        makerCache.clear();
    }

    /**
     * 制作用户卡密钥
     * @param code
     * @param packPath
     * @return
     * @throws SecurityLibExecption
     */
    public static byte[] makeCardKeys(String code, String packPath) throws SecurityLibExecption{
        byte[] encryptedKey = null;
        try {
            MakerUtil makerUtil = MakerUtil.load(packPath);
            // A null output path means the key is only returned and is not written to disk.
            encryptedKey = makerUtil.generateKey(code, null);
        } catch (IOException e) {
            e.printStackTrace();
            throw new SecurityLibExecption(e.getMessage());
        }
        return encryptedKey;
    }

    /**
     * 制作密钥
     * @param code
     * @param packPath
     * @param outFilePath
     * @return
     * @throws SecurityLibExecption
     */
    public static byte[] makeKey(final String code, final String packPath, final String outFilePath) throws SecurityLibExecption{
        byte[] encryptedKey = null;
        try {
            MakerUtil makerUtil = MakerUtil.load(packPath);
            encryptedKey = makerUtil.generateKey(code, outFilePath);
        } catch (IOException e) {
            e.printStackTrace();
            throw new SecurityLibExecption(e.getMessage());
        }
        return encryptedKey;
    }

    /**
     * 制作密钥
     * @param code
     * @return
     */
    public final byte[] generateKey(String code, String outFilePath) throws SecurityLibExecption{
        if (closed.get()) {
            throw new SecurityLibExecption("maker is closed!");
        }
        byte[] encryptedKey;
        // The native call writes the result length into this int through its pointer, and it is
        // read only after a non-null result.
        IntByReference outLenRef = new IntByReference(0);
        Pointer pointer = INSTANCE.maker_make(context, code, outLenRef.getPointer());
        if (pointer != null) {
            // Copies the reported number of bytes out of native memory; a reported length of 48
            // yields a 48-byte array.
            encryptedKey = pointer.getByteArray(0, outLenRef.getValue());
        } else {
            throw new SecurityLibExecption("ccks_maker_make failed!");
        }
        if (null != outFilePath) {
            File file0 = new File(outFilePath).getAbsoluteFile();
            // The file is written only when the parent directory exists, is writable and can be
            // entered; otherwise writing is skipped without an error and the key is still
            // returned.
            if (file0.getParentFile().isDirectory() && file0.getParentFile().canExecute()
                    && file0.getParentFile().canWrite()) {
                ByteFileConvertUtils.byte2File(encryptedKey, file0.getParent(), file0.getName());
            }
        }
        return encryptedKey;
    }

    /**
     * 关闭制作工具
     * @return
     */
    public boolean close() {
        // compareAndSet lets only the first caller destroy the context, so repeated or concurrent
        // closes free it once and later calls return false.
        if (closed.compareAndSet(false, true)) {
            INSTANCE.maker_destroy_context(context);
            context = null;
            return true;
        }
        return false;
    }

    /**
     * 初始化制作工具
     * @param packPath
     * @param logPath
     * @return
     * @throws IOException
     */
    public final boolean init(String packPath, String logPath) throws IOException {
        // start libray log when first used the tool.
        // Note when restarted application, the log flag will reset
        if (logStarted.compareAndSet(false, true)) {
            // A null or empty logPath falls through to starting the log with an empty path.
            if (logPath != null && !StringUtils.isEmpty(logPath)) {
                INSTANCE.maker_start_log(logPath, CCKSLogLevel.INFO.getLevel());
            } else {
                INSTANCE.maker_start_log("", CCKSLogLevel.INFO.getLevel());
            }
        }

        byte[] packBytes = IOUtil.readFile(packPath);
        context = INSTANCE.maker_create_context(packBytes, packBytes.length);
        // A null context makes getOrCreate throw; the log flag stays set even then.
        return context != null;
    }

    /**
     * 合并卡号和使用方
     * @param cardNum
     * @param domName
     * @return
     */
    public final byte[] combineId(byte[] cardNum, byte[] domName) throws SecurityLibExecption{
        if (closed.get()) {
            throw new SecurityLibExecption("maker is closed!");
        }
        IntByReference outLenRef = new IntByReference(0);
        // Both arrays must be non-null because their lengths are read; the output length comes
        // back through outLenRef as in generateKey.
        Pointer pointer = INSTANCE.maker_dm_combine_id(context, cardNum, cardNum.length,
                domName, domName.length, outLenRef.getPointer());
        if (pointer != null) {
            return pointer.getByteArray(0, outLenRef.getValue());
        } else {
            throw new SecurityLibExecption("ccksPmIdCombine failed!");
        }
    }
}
