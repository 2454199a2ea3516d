/*
 * Wraps the native soft-card library through JNA. initialize starts the native log once per
 * process, loads an encrypted virtual card from two secure containers, and keeps the returned
 * handle in ctx. cardCommand sends a command through the native proxy and copies back only as many
 * response bytes as the library reports. closeCard frees the handle once, and from then on every
 * command is refused with SoftCardException.
 */
package com.selratro.card;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.selratro.card.exceptions.SoftCardException;
import com.selratro.ccks.SE;
import com.selratro.ccks.exceptions.SecurityLibExecption;

import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class VirtualCard implements ICardOperator {
    public static final String sdk_version = "1.0.0";

    /**
     * Set only by closeCard and never cleared, so commands stay refused after closing even if
     * initialize is called again.
     */
    public volatile AtomicBoolean released = new AtomicBoolean(false);
    public Logger logger = LoggerFactory.getLogger(VirtualCard.class);

    public static ICardSDKUtil INSTANCE = ICardSDKUtil.INSTANCE;
    /**
     * Static, so the first initialize in the process starts the native log with that call's path
     * and level, and later paths and levels are ignored.
     */
    public static AtomicBoolean started = new AtomicBoolean(false);

    /**
     * Native handle returned by softcard_load_vc_encipher; it is null until initialize succeeds.
     */
    public Pointer ctx;

    /**
     * 虚拟卡SDK初始化
     * @param cardSE
     * @param keySE
     * @param cardKeyID
     * @param vCardFilePath
     * @param softkeyFilePath
     * @param logFilePath
     * @throws SoftCardException
     */
    @Override
    public void initialize(SE cardSE, SE keySE, String cardKeyID, String vCardFilePath, String softkeyFilePath, String logFilePath, int logLevel) throws SoftCardException {
        if (started.compareAndSet(false, true)) {
            INSTANCE.softcard_start_log(logFilePath, logLevel);
        }
        logger.debug("CCKS_ID:{};Card Path:{};softkey path:{};log path:{}", cardKeyID,vCardFilePath, softkeyFilePath, logFilePath);
        // Each string is passed with its byte length in JNA's default string encoding rather than
        // its char count, so in UTF-8 a two-character non-ASCII ID counts as 6.
        try {
            //加载虚拟卡
            ctx = INSTANCE.softcard_load_vc_encipher(cardSE.getCtx(),
                    keySE.getCtx(),
                    cardKeyID, nativeLength(cardKeyID),
                    vCardFilePath, nativeLength(vCardFilePath),
                    softkeyFilePath, nativeLength(softkeyFilePath)
            );
            // The native load reports failure only by returning null, which is turned into a
            // SoftCardException.
            if (ctx == null) {
                logger.error("card Init frailed");
                throw new SoftCardException("init card failed ");
            }
        } catch (SecurityLibExecption e) {
            e.printStackTrace();
            // A failure while reading either container's context is rewrapped, so callers see
            // container failures as SoftCardException.
            throw new SoftCardException("get ctx from se failed :" + e);
        }
    }


    /**
     * 虚拟卡发送命令
     * @param data
     * @return
     * @throws SoftCardException
     */
    @Override
    public byte[] cardCommand(byte[] data) throws SoftCardException {
        if (released.get()) {
            throw new SoftCardException("card has been released");
        }
        // The response buffer holds 384 bytes, and output_len starts at 384 to give the library
        // that capacity; the library writes the actual length back through the same reference.
        byte[] buffer = new byte[384];
        IntByReference output_len = new IntByReference(384);
        int commandResult = INSTANCE.command_proxy(data, data.length, buffer, output_len.getPointer());
        //INSTANCE.command_proxy返回码
        logger.debug("card execute result code {}", commandResult);
        // Any nonzero return code aborts the command, and the code is put in the message.
        if (commandResult != 0) {
            throw new SoftCardException("card command failed :" + commandResult);
        }
        // Only the reported length is copied, so a 2-byte status reply yields a 2-byte array taken
        // from the 384-byte buffer.
        byte[] returnResult = new byte[output_len.getValue()];
        System.arraycopy(buffer, 0, returnResult, 0, returnResult.length);
        return returnResult;
    }

    /**
     * 虚拟卡发送命令，与cardCommand相同
     * @param data
     * @return
     * @throws SoftCardException
     */
    @Override
    public byte[] sendCommand(byte[] data) throws SoftCardException {
        return cardCommand(data);
    }

    private static int nativeLength(String s) {
        // Counts encoded bytes, not chars, using the same encoding JNA uses to convert the string
        // for the native call.
        return s.getBytes(Charset.forName(Native.getDefaultStringEncoding())).length;
    }

    @Override
    public void closeCard() {
        // compareAndSet makes the native free happen at most once, even when several threads call
        // closeCard at the same time.
        if (released.compareAndSet(false, true)) {
            if (ctx != null) {
                INSTANCE.softcard_free_vc_ctx(ctx);
            }
        }
    }
}
