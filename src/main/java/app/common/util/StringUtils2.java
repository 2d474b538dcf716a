package app.common.util;

/**
 * string util extension class
 *
 */
public class StringUtils2 {

    /**
     * Returns true when none of the given sequences is empty (also when none are given).
     */
    public static boolean isAllEmpty(CharSequence... cs) {
        // Examples: isAllEmpty("a", "b") is true and isAllEmpty("a", "") is false. A bare null
        // argument passes a null array and returns true, while (CharSequence) null passes one null
        // element and returns false.
        if (cs != null) {
            for (CharSequence s : cs) {
                if (isEmpty(s)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isEmpty(CharSequence cs) {
        return (cs == null || cs.length() == 0);
    }

    /**
     * Compares by toString, so a String and a StringBuilder with the same characters are equal.
     * Two nulls are equal; one null is not.
     */
    public static boolean equals2(CharSequence cs1, CharSequence cs2) {
        if (cs1 != null && cs2 != null) {
            // now both are not null
            return cs1.toString().equals(cs2.toString());
        }
        // now there is any one null
        return cs1 == null && cs2 == null;
    }

    public static boolean equalsIgnoreCase2(CharSequence cs1, CharSequence cs2) {
        if (cs1 != null && cs2 != null) {
            // now both are not null
            return cs1.toString().equalsIgnoreCase(cs2.toString());
        }
        // now there is any one null
        return cs1 == null && cs2 == null;
    }

    public static boolean containsIgnoreCase(String text, String searchText) {
        // An empty search text never matches, even though "".contains("") would be true.
        if(isEmpty(text) || isEmpty(searchText)) {
            return false;
        }
        return text.toLowerCase().contains(searchText.toLowerCase());
    }

    /**
     * Returns true if string equals any of the given CharSequences.
     *
     * @param string  the first CharSequence, may be null
     * @param searchStrings  the CharSequences to compare with, values may be null
     * @return <code>true</code> if string equals one of them
     */
    public static boolean equalsAny(final CharSequence string, final CharSequence... searchStrings) {
        // With no candidates the result is false; a null string matches a null element.
        for (final CharSequence element : searchStrings) {
            if (equals2(string, element)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when none of the given sequences is empty (same check as isAllEmpty).
     */
    public static boolean isNoneEmpty(CharSequence... cs) {
        return isAllEmpty(cs);
    }

    public static boolean isAllNotEmpty(CharSequence... cs) {
        return isAllEmpty(cs);
    }

    public static boolean isNotEmpty(CharSequence cs) {
        return !isEmpty(cs);
    }

    public static boolean equals(CharSequence cs1, CharSequence cs2) {
        return equals2(cs1, cs2);
    }

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder builderOf(String start) {
        return new StringBuilder(start);
    }

    public static String format(String prefix, Object value) {
        return prefix + value;
    }

    public static String appendSuffix(Object text, String suffix) {
        return text + suffix;
    }

    public static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    public static java.util.Map<String, String> newMap(String key, String value) {
        java.util.Map<String, String> map = new java.util.HashMap<>();
        map.put(key, value);
        return map;
    }
}
