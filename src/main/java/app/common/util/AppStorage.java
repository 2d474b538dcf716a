/*
 * Builds the app's external-storage paths and writes files under them. The paths are derived from
 * the external storage root. ensureDirs creates the subdirectories, and it must run before
 * saveBitmap or any other writer opens a file there. saveBitmap takes its name from
 * newImageFilePath, which stamps the current time. writeBodyToFile streams an HTTP response body
 * to any given path and reports the outcome as a boolean instead of throwing.
 */
package app.common.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * 存储管理
 */
public class AppStorage {

    /**
     * Each path below is concatenated once, when the class initializes. Reassigning storageRoot or
     * appDir later leaves imageDir, dataDir and the other strings unchanged.
     */
    public static String storageRoot = Environment.getExternalStorageDirectory()
            + File.separator;
    public static String appDir = storageRoot + "kdtMars"
            + File.separator;
    public static String imageDir = appDir + "img" + File.separator;
    public static String dataDir = appDir + "data" + File.separator;
    public static String voiceDir = appDir + "voice" + File.separator;
    public static String downloadDir = appDir + "download" + File.separator;

    /**
     * ensureDirs creates the image, data, voice and download directories, and this one is not
     * among them.
     */
    public static String crashDir = appDir + "crash" + File.separator;

    public static File saveBitmap(Bitmap bitmap) throws IOException {

        // Keeps the timestamped image name but changes the extension, so IMG_<stamp>.jpg becomes
        // IMG_<stamp>.png. Names have one-second resolution, so two saves in the same second map
        // to one file, and the later save replaces the earlier.
        String name = newImageFilePath().replaceFirst("\\.jpg$", ".png");
        File file = new File(name);
        if (file.exists()) {
            file.delete();
            file = new File(name);
        }
        ByteArrayOutputStream baos = null;
        FileOutputStream fos = null;
        try {
            baos = new ByteArrayOutputStream();
            // Opening the stream throws an IOException if imageDir does not exist yet.
            fos = new FileOutputStream(file);
            // The whole PNG is encoded into memory before it is written. PNG is lossless, so the
            // quality argument 0 does not reduce the image.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
            byte[] bitmapData = baos.toByteArray();
            fos.write(bitmapData);
        } finally {
            if (baos != null) {
                baos.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
        return file;
    }

    /**
     * 生成新的文件路径
     */
    public static String newImageFilePath() {
        String fileName = "IMG_" + DateUtils.timestampForFileName() + ".jpg";
        return imageDir + fileName;
    }

    /**
     * 确保文件目录存在
     */
    public static void ensureDirs() {
        File imgDirFile = new File(imageDir);
        if (!imgDirFile.exists()) {
            imgDirFile.mkdirs();
        }
        File dataDirFile = new File(dataDir);
        if (!dataDirFile.exists()) {
            dataDirFile.mkdirs();
        }
        File voiceDirFile = new File(voiceDir);
        if (!voiceDirFile.exists()) {
            voiceDirFile.mkdirs();
        }
        File downloadDirFile = new File(downloadDir);
        if (!downloadDirFile.exists()) {
            downloadDirFile.mkdirs();
        }
    }

    /**
     * 写下载文件
     */
    public static boolean writeBodyToFile(ResponseBody body, String fileName) {
        // The outer catch also turns an IOException thrown by the close calls in finally into
        // false. That holds even after the inner block has already chosen to return true.
        try {
            File file = new File(fileName);

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                // Copies in 4096-byte chunks until read returns -1 at end of stream. The file at
                // fileName is created or truncated, and its parent directory must already exist.
                byte[] buffer = new byte[4096];

                body.contentLength();

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);

                while (true) {
                    int read = inputStream.read(buffer);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(buffer, 0, read);

                }

                outputStream.flush();
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }
}
