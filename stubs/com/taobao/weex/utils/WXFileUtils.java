package com.taobao.weex.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/* Stand-in for the Weex SDK (com.taobao.weex, not served): only the members the app calls. */
public class WXFileUtils {

    /**
     * The text of an asset, or null when it can't be read.
     */
    public static String loadAsset(String path, Context context) {
        if (path == null || context == null) {
            return null;
        }
        try {
            return readStream(context.getAssets().open(path));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The text of a file when it exists, else of the asset with that path.
     */
    public static String loadFileOrAsset(String path, Context context) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (file.exists()) {
            try {
                return readStream(new FileInputStream(file));
            } catch (IOException e) {
                return null;
            }
        }
        return loadAsset(path, context);
    }

    private static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
