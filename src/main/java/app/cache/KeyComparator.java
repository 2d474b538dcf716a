/*
 * Orders Map.Entry<String, String> items by key in String natural order, which is case-sensitive:
 * "B" sorts before "a".
 */
package app.cache;

import java.util.Comparator;
import java.util.Map;

public class KeyComparator implements Comparator { // 为了参数排序

    public KeyComparator(DiskCache cache) {
    }

    @Override
    public int compare(Object o1, Object o2) {
        Map.Entry<String, String> entry1 = (Map.Entry<String, String>) o1;
        Map.Entry<String, String> entry2 = (Map.Entry<String, String>) o2;
        return entry1.getKey().compareTo(entry2.getKey());
    }

}
