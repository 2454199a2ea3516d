/*
 * Static entry points for virtual cards. Each method does one of three things: starts native
 * logging and then opens or creates a card file, hands a card to the card-making and recharge
 * helpers, or asks the native library to repair a container package for a secure-element context.
 * Logging is started at most once per process through a shared flag, so the first call fixes the
 * log file and level. The repair calls take the context pointer and current id from the SE
 * argument. They either copy the native result buffer or return the native string.
 */
package com.selratro.ccks.vcard;

import com.sun.jna.Pointer;
import com.sun.jna.PointerType;
import com.sun.jna.ptr.IntByReference;
import com.selratro.ccks.CCKSLogLevel;
import com.selratro.ccks.SE;
import com.selratro.ccks.exceptions.SecurityLibExecption;
import com.selratro.ccks.vcard.cardInfo.JCardInfoUtil;
import com.selratro.ccks.vcard.cardInfo.JPurchaseInfoUtil;
import com.selratro.ccks.vcard.cardInfo.model.JRechCardInfoReq;
import com.selratro.ccks.vcard.cardInfo.model.JRechCardInfoRes;
import com.selratro.ccks.vcard.cardInfo.model.ResponseInfo;
import com.selratro.ccks.vcard.cardmake.virtualCard.VirtualCardMakeUtil;
import com.selratro.ccks.vcard.cardmake.virtualCard.entity.VirtualCardReq;
import com.selratro.ccks.vcard.impl.VirtualCard;
import com.selratro.ccks.vcard.jna.ISoftCard;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class VCFactory {
    public static ISoftCard softCard = ISoftCard.INSTANCE;

    /**
     * Set to true by the first startLog call and never reset, so later calls leave the log as it
     * is.
     */
    public static AtomicBoolean logStarted = new AtomicBoolean(false);

    public static void startLog(String logDir, int logLevel) {
        if (logStarted.compareAndSet(false, true)) {
            Path logFile;
            File f = new File(logDir);
            // An existing directory gets vc.log inside it, for example an existing logs becomes
            // logs/vc.log. Any other path is used as the log file itself, after its parent
            // directories are created.
            if (f.isDirectory()) {
                f.mkdirs();
                logFile = Paths.get(logDir, "vc.log");
            } else {
                if (f.getParentFile() != null) {
                    f.getParentFile().mkdirs();
                }
                logFile = Paths.get(logDir);
            }

            softCard.softcard_start_log(logFile.toString(), logLevel);
        }
    }

    /**
     * Starts logging on the first call only, then delegates to VirtualCard.load with the card path
     * and roots.
     */
    public static VC loadVCFile(String logDir, int logLevel, String path, String... roots) throws SecurityLibExecption {
        startLog(logDir, logLevel);
        return VirtualCard.load(path, roots);
    }

    public static VC createVC(String logDir, int logLevel, String path, String... roots) throws SecurityLibExecption {
        startLog(logDir, logLevel);
        return VirtualCard.create(path, roots);
    }

    /**
     * These calls delegate straight to the card-making, card-info and purchase helpers and start
     * no logging.
     */
    public static Map<String, String> openCard(VirtualCardReq virtualCardReq, VC virtualCard) throws Exception {
        return VirtualCardMakeUtil.openCard(virtualCardReq, virtualCard);
    }

    public static ResponseInfo<JRechCardInfoRes> initForLoad(JRechCardInfoReq jRechCardInfoReq, VC virtualCard) throws SecurityLibExecption {
        return JCardInfoUtil.initForLoad(jRechCardInfoReq, virtualCard);
    }

    public static byte[] excCommand(byte[] apduCmdQueue, VC virtualCard) throws SecurityLibExecption {
        return JPurchaseInfoUtil.excCommand(apduCmdQueue, virtualCard);
    }

    public static byte[] continueCommand(byte[] rechCardReq, VC virtualCard) throws SecurityLibExecption {
        return JPurchaseInfoUtil.continueCommand(rechCardReq, virtualCard);
    }

    public static ResponseInfo<JRechCardInfoRes> creditForLoad(JRechCardInfoReq jRechCardInfoReq, String termId, String terminalTransaTime, VC virtualCard) throws SecurityLibExecption {
        return JCardInfoUtil.creditForLoad(jRechCardInfoReq, termId, terminalTransaTime, virtualCard);
    }

    public static byte[] repairedPack(SE ctx, byte[] data) throws SecurityLibExecption {
        // Uses an empty log dir and the INFO level; these take effect only if no earlier call has
        // started logging.
        return repairedPack(ctx, data, "", CCKSLogLevel.INFO.getLevel());
    }

    public static byte[] repairedPack(SE ctx, byte[] data, String logDir, int logLevel) throws SecurityLibExecption {
        startLog(logDir, logLevel);
        // The native repair call fills this with the size of the returned buffer.
        IntByReference outLen = new IntByReference(0);
        Pointer resPtr = softCard.container_repair(ctx.getCtx(), ctx.getCurrentId(), ctx.getCurrentId().length(), 0, data, data.length, outLen.getPointer());
        if (resPtr != null && outLen.getValue() != 0) {
            // The bytes are copied into a Java array first, because the buffer goes back to the
            // native library on the next line and resPtr is not read again.
            byte[] res = resPtr.getByteArray(0L, outLen.getValue());
            softCard.container_release_repair(resPtr);
            return res;
        }
        // A null pointer and a zero length both end here with code -1.
        throw new SecurityLibExecption("repair data failed.", -1);
    }

    /**
     * Returns null when the native layer reports an empty array "[]".
     */
    public static String repairedPackArray(SE ctx, byte[] data) throws SecurityLibExecption {
        return repairedPackArray(ctx, data, "", CCKSLogLevel.INFO.getLevel());
    }

    /**
     * Returns null when the native layer reports an empty array "[]".
     */
    public static String repairedPackArray(SE ctx, byte[] data, String logDir, int logLevel) throws SecurityLibExecption {
        startLog(logDir, logLevel);
        PointerType outLen = new IntByReference(0);
        // The extended repair call returns a string directly, so unlike repairedPack this method
        // has no release step.
        String resPtr = softCard.container_repair_ex(ctx.getCtx(), ctx.getCurrentId(), ctx.getCurrentId().length(), 0, data, data.length, outLen.getPointer());

        if (resPtr != null) {
            if (resPtr.equals("[]")) {
                return null;
            } else {
                return resPtr;
            }
        }
        // Only a null string is treated as failure here.
        throw new SecurityLibExecption("repair data failed.", -1);
    }
}
