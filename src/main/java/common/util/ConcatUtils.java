/*
 * Joins text and an int, so concat("v", 3) yields "v3".
 */
package common.util;

public class ConcatUtils {
    public static String concat(String text, int value) {
        return text + value;
    }
}
