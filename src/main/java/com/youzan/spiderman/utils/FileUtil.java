/*
 * Creates a file's missing parent directories from its canonical path, throwing IOException when
 * they cannot be made.
 */
package com.youzan.spiderman.utils;

import java.io.File;
import java.io.IOException;

public class FileUtil {
    public static void createParentDirs(File file) throws IOException {
        File parent = file.getCanonicalFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
    }
}
