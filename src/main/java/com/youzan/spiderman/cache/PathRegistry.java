/*
 * Holds a nested PathSet that gathers path strings into a HashSet, so repeated adds keep one copy.
 */
package com.youzan.spiderman.cache;

import java.util.HashSet;
import java.util.Set;

public class PathRegistry {
    public static class PathSet {
        public Set<String> paths = null;

        public PathSet() {
            paths = new HashSet<String>();
        }

        public void add(String path) {
            paths.add(path);
        }
    }
}
