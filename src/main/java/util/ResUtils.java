/*
 * Checks whether text is null or has no characters at all.
 */
package util;

/**
 * Text checks.
 */
public final class ResUtils {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
