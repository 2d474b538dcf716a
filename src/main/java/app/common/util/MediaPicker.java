/*
 * Starts system pickers and capture apps for images and video, and saves base64 images into the
 * app's image directory. captureImage returns the path of the file the camera is asked to write,
 * and the caller needs that path after the activity result to find the picture. saveBase64Image
 * decodes the data, saves it through AppStorage.saveBitmap and asks the media scanner to index the
 * file.
 */
package app.common.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.youzan.mobile.youzanke.YouZanKeAppLike;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 媒体选择
 */
public class MediaPicker {

    public static void pickMedia(Activity activity, int requestCode, boolean video) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        if (video) {
            intent.setType("image/*");
            intent.setType("video/*");
        } else {
            intent.setType("image/*");
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 录像
     */
    public static void recordVideo(final Activity activity, int requestCode) {
        Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        videoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // When no installed app can record video, nothing starts and the caller gets no result
        // callback.
        if (videoIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(videoIntent, requestCode);
        }
    }

    public static String captureImage(final Activity activity, int requestCode) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String timeStamp = simpleDateFormat.format(new Date());
        // createTempFile inserts random digits between this prefix and the suffix, so each call
        // produces a new file.
        String imageFileName = "PNG_${" + timeStamp + "}_";
        String tempPath = "";

        // App-specific external pictures directory. The empty file is created here before the
        // camera opens.
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File imageFile = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".png",         /* suffix */
                    storageDir      /* directory */
            );
            tempPath = imageFile.getAbsolutePath();
            // The authority must match the FileProvider declared for this package, and this
            // directory must be among its exposed paths.
            Uri uri = FileProvider.getUriForFile(activity, activity.getApplicationInfo().packageName + ".zanim.fileprovider", imageFile);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            activity.startActivityForResult(captureIntent, requestCode);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Empty when the file could not be created, in which case no camera activity was started.
        return tempPath;
    }

    /**
     * 保存BASE64到图片
     */
    public static void saveBase64Image(String base64) {
        if (StringUtils2.isAllEmpty(base64)) {
            // Expects exactly one occurrence of base64, as in a data URL like
            // data:image/png;base64,AAAA. splits[1] is then ",AAAA", and substring(1) drops the
            // comma.
            String[] splits = base64.split("base64");
            if (splits.length == 2 && splits[1].length() > 0) {
                String cbyte = splits[1].substring(1, splits[1].length());
                // Bad base64 text or bytes that fail to decode end up in the catch and are only
                // logged.
                try {
                    //将base64转换为bitmap图片
                    byte[] bytes = Base64.decode(cbyte, Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                    //将bitmap保存到本地
                    File file = AppStorage.saveBitmap(bitmap);
                    // Asks the media scanner to index the new file so gallery apps can list it.
                    MediaScannerConnection.scanFile(YouZanKeAppLike.app(), new String[]{file.getPath()}, new String[]{"image/jpeg"}, null);
                } catch (Exception e) {
                    Logger2.logException("ERROR", e);
                }
            }
        }
    }
}
