/*
 * Creates secure containers (SE) from byte buffers or files, after a one-time init that starts the
 * softkey log and its native library. Every create variant ends in createInternal. createInternal
 * refuses to run until init has finished, then passes the buffer, an optional protecting container
 * and an owner id to SEFactory.initMemory. File variants read the whole file into memory first.
 * The two-string createByPath builds a temporary key container from a second file, uses it to open
 * the first, and closes it whatever happens.
 */
package com.selratro.ccks;

import android.content.Context;

import com.selratro.ccks.exceptions.SecurityLibExecption;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class AndroidSEFactory {
    /**
     * Lets only the first init do the work. initialized becomes true only after that work
     * finishes, so a create running alongside init can still see false and throw.
     */
    public static AtomicBoolean initCalled = new AtomicBoolean(false);
    public static volatile boolean initialized = false;
    public static ISoftkey softkey = ISoftkey.INSTANCE;

    public static byte[] readFile(String file) throws IOException {
        // Reads in 4096-byte chunks until read returns no more data, so an empty file yields an
        // empty array.
        byte[] bytes = new byte[4096];
        File file1 = new File(file);
        FileInputStream fileInputStream = new FileInputStream(file1);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int length = 0;
        while ((length = fileInputStream.read(bytes)) > 0) {
            outputStream.write(bytes, 0, length);
        }

        fileInputStream.close();
        outputStream.close();

        return outputStream.toByteArray();
    }

    /**
     * 创建安全容器
     * @param buffer   存储数据
     * @param keyProxy 保护密钥
     * @param owner    创建者id
     * @return
     * @throws SecurityLibExecption
     */
    public static SE create(byte[] buffer, SE keyProxy, String owner)
            throws SecurityLibExecption {
        return createInternal(buffer, keyProxy, owner);
    }

    /**
     * 创建并初始化安全容器
     * @param buffer 存储数据
     * @param owner  创建者id
     * @return
     * @throws SecurityLibExecption
     */
    public static SE create(byte[] buffer, String owner) throws SecurityLibExecption {
        return createInternal(buffer, null, owner);
    }

    /**
     * 创建并且使用默认的创建者和保护密钥创建且初始化安全容器,内存容器
     * @param buffer   存储数据
     * @return
     * @throws SecurityLibExecption
     */
    public static SE create(byte[] buffer) throws SecurityLibExecption {
        // Uses no protecting container and the fixed owner "__default__".
        return createInternal(buffer, null, "__default__");
    }

    /**
     * 根据文件路径创建且初始化安全容器
     * @param file     文件路径
     * @param keyProxy 保护密钥
     * @param owner    创建者id
     * @return
     * @throws SecurityLibExecption
     */
    public static SE createByPath(String file, SE keyProxy, String owner)
            throws SecurityLibExecption {
        try {
            return create(readFile(file), keyProxy, owner);
        } catch (IOException e) {
            // IO errors become SecurityLibExecption with code -1, so file failures and native
            // failures share one exception type.
            throw new SecurityLibExecption(e.getMessage(), -1);
        }
    }

    /**
     * 单例模式初始化软密钥
     * @param context
     * @param logPath  日志路径
     * @param logLevel
     * @param logger   SDK日志回调
     */
    public static void init(Context context, String logPath, int logLevel, ICCKSLog logger) {
        // Later calls return at once even when they pass a different log path, level or logger, so
        // the first caller's settings win.
        if (initCalled.compareAndSet(false, true)) {
            softkey.softkey_start_log(logPath, logLevel);
            JNIUtil.getInstance().initOnce(context, logLevel, logPath);
            if (logger != null) {
                JNIUtil.getInstance().setLogger(logger);
            }
            // Set last, so createInternal sees true only after both native logs have started and
            // any logger has been passed on.
            initialized = true;
        }
    }

    /**
     * 设置日志打印级别
     * @param logLevel
     */
    public static void setLogLevel(CCKSLogLevel logLevel) {
        // Changes the native level directly and does not check whether init has run.
        ISoftkey.INSTANCE.softkey_set_log_level(logLevel.getLevel());
    }

    /**
     * 日志回调
     * @param logger
     */
    public static void setLogger(ICCKSLog logger) {
        JNIUtil.getInstance().setLogger(logger);
    }

    /**
     * 根据文件路径创建安全容器
     * @param filePath
     * @return
     * @throws SecurityLibExecption
     */
    public static SE createByPath(String filePath, SE keyProxy)
            throws SecurityLibExecption {
        // The file path is also used as the owner id.
        return createByPath(filePath, keyProxy, filePath);
    }

    /**
     * 根据文件路径创建安全容器
     * @param filePath
     * @return
     * @throws SecurityLibExecption
     */
    public static SE createByPath(String filePath) throws SecurityLibExecption {
        // No protecting container is used, and the path doubles as the owner id.
        return createByPath(filePath, null, filePath);
    }

    /**
     * 根据路径文件创建且初始化安全容器
     * @param filePath 路径文件
     * @param owner
     * @return
     * @throws SecurityLibExecption
     */
    public static SE createByPath(String filePath, String owner)
            throws SecurityLibExecption {
        // For owner "k.bin", the key container's owner becomes a fresh random UUID string followed
        // by "k.bin", so each call uses a distinct owner; with a null owner no key container is
        // made.
        String subId = (owner == null) ? UUID.randomUUID().toString() : (UUID.randomUUID().toString() + owner);
        SE keyProxy = null;
        if (owner != null) {
            // The owner argument is read as a file path, and that file is loaded as the key
            // container protecting the target file.
            keyProxy = createByPath(owner, null, subId);
        }
        SE instance;
        try {
            // This nested call uses filePath as the owner, not the owner argument.
            instance = createByPath(filePath, keyProxy);
        } finally {
            // The key container is needed only while the target opens, so finally closes it on
            // success and on failure alike.
            if (keyProxy != null) {
                keyProxy.close();
            }
        }

        return instance;
    }



    public static SE createInternal(byte[] buffer, SE keyProxy, String owner)
            throws SecurityLibExecption {
        // Tests the flag set at the end of init rather than initCalled, so creates fail until init
        // has finished, not merely started.
        if (!initialized) {
            throw new SecurityLibExecption("Please call AndroidSEFactory.init(...) first!");
        }
        return SEFactory.initMemory(buffer, keyProxy, owner);
    }
}
