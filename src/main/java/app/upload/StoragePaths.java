/*
 * Builds the app's fixed external-storage folder paths as strings ending in File.separator, so
 * names can be appended directly, and makes timestamped photo file names.
 */
package app.upload;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Contains the storage paths for application.
 */
public class StoragePaths {
    
    public static String externalRoot = Environment.getExternalStorageDirectory() + File.separator;
    public static String appDir = externalRoot + "shopapp" + File.separator;
    public static String shopDir = appDir + "WeiShangCheng" + File.separator;

    static {
        // These sub directory paths are built but not kept.
        String dataDir = appDir + "data" + File.separator;
        String voiceDir = appDir + "voice" + File.separator;
        String downloadDir = appDir + "download" + File.separator;
    }

    public static String newPhotoFileName() {
        String fileName = "";
        Date date = new Date(System.currentTimeMillis());
        // The name uses the pattern yyyyMMdd_HHmmss in the default locale and time zone, followed
        // by .jpg, so two calls in the same second return the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        fileName = dateFormat.format(date) + ".jpg";
        return fileName;
    }
}
