/*
 * Null-tolerant checks: a null array counts as empty, and a null or whitespace-only string is
 * invalid.
 */
package app.image.util;

public final class ArrayUtils {

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * True for a non-blank string.
     */
    public static boolean isValid(String value) {
        return value != null && value.trim().length() > 0;
    }
}
