/*
 * Shows a message as a short toast through the utilcode library.
 */
package util;

/**
 * Short toasts.
 */
public final class ToastUtils {
    public static void show(String message) {
        com.blankj.utilcode.util.ToastUtils.showShort(message);
    }
}
