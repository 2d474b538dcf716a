/*
 * Computes MD5 digests of a file's content or of a string's bytes and returns them as 32-character
 * lowercase hex.
 */
package app.weex.host;

import android.text.TextUtils;

import app.image.loader.AdImageHelper;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class DigestUtils {

    /**
     * 计算文件摘要
     * @param file  输入文件
     * @return 摘要字符串
     */
    public static String fileDigest(File file) {
        // Missing paths and directories return null without opening anything.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest;
        FileInputStream in;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads in 1024-byte chunks and feeds only the len bytes actually read to the digest.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Signum 1 keeps the value non-negative, and %032x restores dropped leading zeros, e.g. a
        // digest starting with byte 0x0a still yields 32 characters beginning "0a".
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return String.format("%032x", bigInt);
    }


    /**
     * 计算文本摘要
     *
     * @param text 输入文本
     * @return 摘要字符串
     */
    public static String digest(String text) {
        // Null or empty text returns an empty string, while a digest failure returns null.
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(text.getBytes());
        } catch (Exception e) {
            AdImageHelper.logError(e);
            return null;
        }
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return String.format("%032x", bigInt);
    }
}
