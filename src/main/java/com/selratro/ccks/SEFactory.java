/*
 * Creates secure-element wrappers from key package bytes and caches them in the shared SE_MAP,
 * keyed by an id derived from the package contents and its path string. The file-based entry
 * points read the files and start native logging once, then pass the bytes to initMemory. Under
 * one global lock, initMemory returns the cached element or builds and stores a new one. An
 * element can be chained to a parent; init builds that parent from a file for the call and closes
 * it afterwards.
 */
package com.selratro.ccks;

import com.selratro.ccks.exceptions.SecurityLibExecption;
import com.selratro.ccks.utils.MD5Util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 安全元件工厂
 **/
public class SEFactory {
    public static ReentrantLock lock = new ReentrantLock();
    /**
     * Separate from MakerUtil's flag; the first of init (level 4) or initBySE (level 3) fixes the
     * log directory and level, while restartLog ignores the flag.
     */
    public static AtomicBoolean logStarted = new AtomicBoolean(false);

    /**
     * MD5 of the package's MD5 joined with the path, so the same bytes under two path strings give
     * two entries, and changed bytes under one path give a new entry.
     */
    public static String deriveId(byte[] keyPkg, String proName) {
        return MD5Util.md5Digest(MD5Util.md5(keyPkg) + proName);
    }

    public static void removeSE(String key) {
        CcksConstants.SE_MAP.remove(key);
    }

    /**
     * Removes every cached element without closing any of them.
     */
    @Deprecated
    public static void clearUseless() {
        for (String s : CcksConstants.SE_MAP.keySet()) {
            CcksConstants.SE_MAP.remove(s);
        }
    }

    /**
     * 初始化一个安全元件
     * @param keyPkgFile
     * @param mseFile 上级安全元件文件
     * @param logDir
     * @return
     * @throws SecurityLibExecption
     */
    public static SE init(String keyPkgFile, String mseFile,String logDir) throws SecurityLibExecption, IOException {
        byte[] data = Files.readAllBytes(Paths.get(keyPkgFile));
        byte[] mseBytes = null;
        if (mseFile != null) {
            mseBytes = Files.readAllBytes(Paths.get(mseFile));
        }
        startLog(logDir, 4);
        // Built from the current time, so the temporary parent's derived id changes from call to
        // call.
        String tmpMseFilePath = "tmp mse" + String.valueOf(System.currentTimeMillis());
        if (mseBytes != null) {
            SE mse = new SEWrapper(mseBytes, null, tmpMseFilePath);
            try {
                return initMemory(data, mse, keyPkgFile);
            } finally {
                // Closed in finally, also when initMemory throws; SEWrapper.close also removes its
                // key from SE_MAP.
                mse.close();
            }
        } else{
            return initMemory(data, null, keyPkgFile);
        }
    }

    /**
     * 根据上级安全元件初始化安全元件
     * @param fileOrProjDir
     * @param rootSE
     * @param logDir
     * @return
     * @throws SecurityLibExecption
     * @throws IOException
     */
    public static SE initBySE(String fileOrProjDir, SE rootSE, String logDir) throws SecurityLibExecption, IOException {
        startLog(logDir, 3);
        byte[] keyPkgData = Files.readAllBytes(Paths.get(fileOrProjDir));
        return initMemory(keyPkgData, rootSE, fileOrProjDir);
    }

    /**
     * 根据字节缓冲区初始化一个安全元件
     * @param keyPkgData
     * @param filePath
     * @return
     * @throws SecurityLibExecption
     */
    public static SE initMemory(byte[] keyPkgData, String filePath) throws SecurityLibExecption {
        return initMemory(keyPkgData, null, filePath);
    }

    public static void restartLog(String logDir, int logLevel) {
        ISoftkey.INSTANCE.softkey_start_log(logDir, logLevel);
    }

    public static void startLog(String logDir, int logLevel) {
        if (!logStarted.getAndSet(true)) {
            ISoftkey.INSTANCE.softkey_start_log(logDir, logLevel);
        }
    }

    public static SE initMemory(byte[] keyPkgData, SE rootSE, String keyPkgFile) throws SecurityLibExecption {
        try {
            // Held across lookup and creation so concurrent callers with the same package and path
            // share one element instead of building two.
            lock.lock();
            String id = deriveId(keyPkgData, keyPkgFile);
            SE se = getSE(id);
            if (se == null) {
                if (rootSE != null) {
                    se = new SEWrapper(keyPkgData, rootSE, keyPkgFile);
                } else {
                    se = new SEWrapper(keyPkgData, null, keyPkgFile);
                }
                putSE(id, se);
            }
            return se;
        } finally {
            lock.unlock();
        }
    }

    public static SE getSE(String id) {
        // Returns null when the id is absent.
        if (CcksConstants.SE_MAP.containsKey(id)) {
            return CcksConstants.SE_MAP.get(id);
        }
        return null;
    }

    public static void putSE(String id, SE se) {
        // putIfAbsent keeps any element already stored under the id.
        CcksConstants.SE_MAP.putIfAbsent(id, se);
    }
}
