/*
 * Builds the two ways of reaching a virtual card from the same seven inputs. One is a bare
 * VirtualCard that is initialized at once. The other is a VcCardInterface that wraps its own
 * VirtualCard and is opened before it is returned. The two paths report failure differently: the
 * first prints the stack trace and returns null, and the second lets open throw a
 * CardRuntimeException.
 */
package com.selratro.card;

import com.selratro.card.exceptions.SoftCardException;
import com.selratro.ccks.SE;

public class CardOperatorFactory {

    /**
     * 创建并初始化虚拟卡SDK，初始化失败时返回null
     */
    public static VirtualCard getCardSDK(SE cardSE, SE keySE, String cardKeyID, String vCardFilePath, String softkeyFilePath, String logPath, int logLevel) {
        // Each call makes a fresh VirtualCard with its own native handle, while the native log is
        // still started only by the first initialize in the process.
        VirtualCard sdkSolution = new VirtualCard();
        try {
            sdkSolution.initialize(cardSE, keySE, cardKeyID, vCardFilePath, softkeyFilePath, logPath, logLevel);
            return sdkSolution;
        } catch (SoftCardException e) {
            e.printStackTrace();
            // Callers must check for null, since a failed initialization is reported only through
            // this return value and the printed trace.
            return null;
        }
    }

    /**
     * 创建并打开虚拟卡接口
     *
     * @param cardSE        卡应用容器
     * @param keySE         密钥容器
     * @param cardKeyID     卡应用容器中用于保护数据的密钥ID
     * @param vCardFilePath 卡容器文件路径
     * @param softkeyFilePath 密钥容器文件路径
     * @param logPath       日志路径
     * @param levelLog      日志级别
     * @return
     */
    public static VcCardInterface getVisualCard(SE cardSE, SE keySE, String cardKeyID, String vCardFilePath, String softkeyFilePath, String logPath, int levelLog) {
        VcCardInterface androidVCard = new VcCardInterface(cardSE, keySE, cardKeyID, vCardFilePath, softkeyFilePath, logPath, levelLog);
        androidVCard.open();
        return androidVCard;
    }
}
