/*
 * Manages containers, and the virtual cards loaded from them, through the native soft-card library
 * after a one-time init that starts logging and registers storage roots. Apart from init and
 * setLogLevel, every operation refuses to run until init has finished. Containers are found in a
 * buffer using an SE context, an owner and a sub-owner. loadVC opens a card file from a container
 * and records the card in containerVcs, and removeContainer(Container) closes the recorded cards
 * before erasing the container. Native failures are turned into SecurityLibExecption or
 * ContainerInvalidException, usually carrying the native code.
 */
package com.selratro.ccks;

import android.content.Context;
import android.os.Environment;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.selratro.ccks.exceptions.ContainerInvalidException;
import com.selratro.ccks.exceptions.SecurityLibExecption;
import com.selratro.ccks.vcard.Container;
import com.selratro.ccks.vcard.ContainerFile;
import com.selratro.ccks.vcard.VC;
import com.selratro.ccks.vcard.impl.SimpleContainer;
import com.selratro.ccks.vcard.impl.VirtualCard;
import com.selratro.ccks.vcard.jna.ISoftCard;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class AndroidVCFactory {
    public static ISoftCard softCard = ISoftCard.INSTANCE;
    public static AtomicBoolean initCalled = new AtomicBoolean(false);
    public static volatile boolean initialized = false;
    /**
     * Per container, the cards loaded through loadVC, so removeContainer(Container) can close
     * them; lookups depend on Container's equals and hashCode.
     */
    public static ConcurrentHashMap<Container, HashSet<VC>> containerVcs =
            new ConcurrentHashMap<Container, HashSet<VC>>();
    /**
     * Guards the HashSet values, which are not thread-safe; the concurrent map covers only adding
     * and removing whole entries.
     */
    public static final Object lock = new Object();
    /**
     * Passed to VirtualCard.load and softcard_start_log; init and setLogLevel replace these
     * defaults.
     */
    public static String logPath = "";
    public static int logLevel = 4;

    public static void checkInitialized() throws SecurityLibExecption {
        if (!initialized) {
            throw new SecurityLibExecption("Please call AndroidVCFactory.init(...) first!");
        }
    }

    /**
     * 查找容器恢复数据
     * @param buffer
     * @param ctx
     * @param owner
     * @param subOwner
     * @return
     * @throws SecurityLibExecption
     */
    public static byte[] findContainerRestore(byte[] buffer, SE ctx,
                                              String owner, int subOwner) throws SecurityLibExecption {
        checkInitialized();
        IntByReference len = new IntByReference(0);
        Pointer ret = softCard.container_find_restore(buffer, buffer.length, ctx.getCtx(), owner,
                subOwner, len.getPointer());
        // A null pointer and a zero length both mean nothing was found, and both are reported with
        // code -1.
        if (ret == null || len.getValue() == 0) {
            throw new SecurityLibExecption("find restore failed.", -1);
        }
        // The bytes are copied into Java memory first, because the native block is released right
        // after and is not read again.
        byte[] data = ret.getByteArray(0, len.getValue());
        softCard.container_release_restore(ret);
        // Results under 10 bytes count as empty: a 9-byte result throws, while a 10-byte one is
        // returned.
        if (data == null || data.length < 10) {
            throw new SecurityLibExecption("restore is empty!");
        }
        return data;
    }

    public static byte[] findContainerRestore(byte[] buffer, SE ctx,
                                              String owner, int type, int subOwner) throws SecurityLibExecption {
        checkInitialized();
        IntByReference len = new IntByReference(0);
        // Works like the four-argument version but calls the extended native function with a type;
        // the native argument order puts subOwner before type.
        Pointer ret = softCard.container_find_restore_ex(buffer, buffer.length, ctx.getCtx(),
                owner, subOwner, type, len.getPointer());
        if (ret == null || len.getValue() == 0) {
            throw new SecurityLibExecption("find restore failed.", -1);
        }
        byte[] data = ret.getByteArray(0, len.getValue());
        softCard.container_release_restore(ret);
        if (data == null || data.length < 10) {
            throw new SecurityLibExecption("restore is empty!");
        }
        return data;
    }

    public static Container getContainer(byte[] buffer, SE ctx, String owner,
                                         int subOwner) throws SecurityLibExecption {
        checkInitialized();
        Pointer container_ctx = softCard.container_init(buffer, buffer.length, ctx.getCtx(),
                owner, subOwner);
        if (container_ctx == null) {
            throw new SecurityLibExecption("container init failed.", -1);
        }
        // Any nonzero status is refused, and that status becomes the exception's code.
        if (softCard.container_status(container_ctx) != 0) {
            throw new ContainerInvalidException("container invalid",
                    softCard.container_status(container_ctx));
        }

        // The sub-owner is kept with the native handle in the returned container.
        return SimpleContainer.create(container_ctx, subOwner);
    }

    /**
     * 以单例的形式初始化存储和环境
     * @param context
     * @param logPath
     * @param logLevel
     */
    public static void init(Context context, String logPath, int logLevel) {
        // Only the first call does the work, so later log settings passed here are ignored;
        // setLogLevel changes the level afterwards.
        if (initCalled.compareAndSet(false, true)) {
            AndroidVCFactory.logPath = logPath;
            AndroidVCFactory.logLevel = logLevel;
            softCard.softcard_start_log(logPath, logLevel);
            JNISoftCard.getInstance().initOnce(context, logLevel, logPath);
            // Registers the four storage roots by index: 1 is the app's external files dir, 2 is
            // the shared "selratro/ctn" folder, 0 is the internal files dir, and 3 is "keys" beside
            // the internal files dir.
            softCard.container_init_path(1,
                    context.getExternalFilesDir(null).getAbsolutePath());
            softCard.container_init_path(2,
                    Environment.getExternalStorageDirectory().getAbsolutePath() + "/selratro/ctn");
            softCard.container_init_path(0,
                    context.getFilesDir().getAbsolutePath());
            softCard.container_init_path(3,
                    context.getFilesDir().getParentFile().getAbsolutePath() + "/keys");
            // Set only after logging, the native init and all four storage roots are done, so
            // checkInitialized passes only from then on.
            initialized = true;
        }
    }

    /**
     * 加载虚拟卡
     * @param container
     * @param ctx
     * @param fileName
     * @param ccksId
     * @return
     * @throws SecurityLibExecption
     */
    public static VC loadVC(Container container, SE ctx, String fileName,
                            String ccksId) throws SecurityLibExecption {
        checkInitialized();
        // A missing file is reported with the container id, the file name and code -1.
        ContainerFile file = container.getFile(fileName);
        if (file == null) {
            throw new SecurityLibExecption(
                    String.format("container[%d] get file %s failed.", container.getId(), fileName),
                    -1);
        }

        // The card is loaded with the factory's current log path and level, which setLogLevel can
        // change between loads.
        VC vc = VirtualCard.load(file, ctx.getCtx(), ccksId, logPath, logLevel);
        // putIfAbsent returns null when it inserted the new set, and in that case the set is read
        // back so both paths use the stored instance.
        HashSet<VC> set = containerVcs.putIfAbsent(container, new HashSet<VC>());
        if (set == null) {
            set = containerVcs.get(container);
        }
        // Adds under the same lock that removeContainer(Container) holds while it iterates,
        // because HashSet is not thread-safe.
        synchronized (lock) {
            set.add(vc);
        }

        return vc;
    }

    public static void removeContainer(byte[] buffer, SE ctx, int subOwner)
            throws SecurityLibExecption {
        // Uses the owner "default", the same one the three-argument getContainer uses.
        removeContainer(buffer, ctx, "default", subOwner);
    }

    public static boolean repairContainer(byte[] buffer, SE ctx, String owner,
                                          int subOwner, byte[] repaired) throws SecurityLibExecption {
        checkInitialized();
        // Any container already stored for this owner and sub-owner is removed first, ignoring the
        // result, and a fresh one is initialized to receive the repaired data.
        softCard.container_remove(buffer, buffer.length, ctx.getCtx(), owner, subOwner);
        Pointer container_ctx = softCard.container_init(buffer, buffer.length, ctx.getCtx(),
                owner, subOwner);
        if (container_ctx == null) {
            throw new SecurityLibExecption("init container failed.", -1);
        }
        // Unlike getContainer, this tests container_is_ok and fails when it returns 0, using the
        // status as the code.
        if (softCard.container_is_ok(container_ctx) == 0) {
            throw new SecurityLibExecption("init container failed.",
                    softCard.container_status(container_ctx));
        }
        // Returns true only when the native import returns 0; any other code gives false, not an
        // exception.
        return softCard.container_import_repaired(container_ctx, repaired,
                repaired.length) == 0;
    }

    public static void setLogLevel(int level) {
        // Restarts native logging with the stored path and the new level, and cards loaded after
        // this use the new level.
        logLevel = level;
        softCard.softcard_start_log(logPath, logLevel);
    }

    public static void removeContainer(byte[] buffer, SE ctx, String owner,
                                       int subOwner) throws SecurityLibExecption {
        checkInitialized();
        // A nonzero native result throws with that result as the code.
        int ret = softCard.container_remove(buffer, buffer.length, ctx.getCtx(), owner, subOwner);
        if (ret != 0) {
            throw new SecurityLibExecption("remove container failed.", ret);
        }
    }

    public static void removeContainer(Container container) throws SecurityLibExecption {
        if (container == null || container.getCtx() == null) {
            throw new SecurityLibExecption("container or ctx is null.", -1);
        }
        checkInitialized();

        // The entry leaves the map before its cards are closed, so this path closes a recorded
        // card at most once.
        HashSet<VC> set = containerVcs.remove(container);
        if (set != null) {
            synchronized (lock) {
                Iterator<VC> it = set.iterator();
                while (it.hasNext()) {
                    VC vc = it.next();
                    try {
                        // The first card that fails to close ends the loop with the IOException as
                        // cause; the cards after it are not closed here and erase is not reached.
                        vc.close();
                    } catch (IOException e) {
                        SecurityLibExecption se = new SecurityLibExecption("vc close failed.", -1);
                        se.initCause(e);
                        throw se;
                    }
                }
            }
        }

        // Reached only when every recorded card closed without error, or when none were recorded.
        container.erase();
    }

    public static Container getContainer(byte[] buffer, SE ctx, int subOwner)
            throws SecurityLibExecption {
        return getContainer(buffer, ctx, "default", subOwner);
    }

    public static boolean repairContainer(Container container,
                                          byte[] repaired) throws SecurityLibExecption {
        checkInitialized();
        // Unlike the buffer-based overload, this imports into the container's existing native
        // context without removing or reinitializing it.
        return softCard.container_import_repaired(container.getCtx(), repaired,
                repaired.length) == 0;
    }
}
