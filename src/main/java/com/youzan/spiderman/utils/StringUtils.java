/*
 * Provides string helpers that accept null: emptiness checks, content equality across CharSequence
 * types, prefix matching and comma joining.
 */
package com.youzan.spiderman.utils;

import java.util.List;

public class StringUtils {
    /**
     * 判断字符串是否非空，有任何一个为空时则返回false
     */
    public static boolean noneEmpty(CharSequence... tests) {
        // A null varargs array or a call with no arguments returns true.
        if (tests != null) {
            for (CharSequence test : tests) {
                if (isEmpty(test)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 判断字符串是否为空
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 判断2个字符串是否相等
     */
    public static boolean equals(final CharSequence a, final CharSequence b) {
        if (a == null || b == null) {
            // Two nulls count as equal; exactly one null counts as unequal.
            return a == b;
        }

        // Compares content, so a StringBuilder and a String holding the same characters are equal.
        return a.toString().equals(b.toString());
    }

    /**
     * 判断字符串是否以另一个字符串列表中的一个为开头
     *
     * @param value    字符串
     * @param prefixes 匹配字符串列表
     */
    public static boolean startsWithAny(String value, String[] prefixes) {
        if (value == null || prefixes == null) {
            return false;
        }

        // An empty prefixes array returns false, while an empty prefix string matches every value.
        for (String prefix : prefixes) {
            if (value.startsWith(prefix)) {
                return true;
            }
        }

        return false;
    }

    public static String join(List<String> strings) {
        if (strings == null) {
            return null;
        }
        if (strings.isEmpty()) {
            return "";
        }

        StringBuilder ret = new StringBuilder();
        for (String s : strings) {
            if (s != null) {
                // A comma is added before each non-null element and the leading one is cut off at
                // the end: ["a", null, "b"] builds ",a,b" and returns "a,b".
                ret.append(',').append(s);
            }
        }

        // every element was null
        if (ret.length() == 0) {
            return "";
        }
        return ret.substring(1);
    }

}
