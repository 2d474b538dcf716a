/*
 * Shrinks bitmaps by re-encoding them as JPEG and connects them to the app's FileProvider.
 * getCompressedUri decodes a content URI, compresses the image to about 2048 KB, saves it as PNG
 * through AppStorage.saveBitmap and returns a provider URI. loadCompressedBitmap goes from a file
 * path, through the provider, to a compressed Bitmap.
 */
package app.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.youzan.spiderman.utils.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * 图片处理工具类
 */
public class ImageUtils {

    /**
     * kb is a limit in kilobytes checked with integer division, so 2048 admits anything under
     * 2,098,176 bytes. The result is a new Bitmap decoded from the JPEG bytes, and JPEG carries no
     * transparency.
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int kb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        long t1 = System.currentTimeMillis();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);  //质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        Logger2.logDebug("ImagerCompressUtil", "图片压缩前大小：" + baos.toByteArray().length + "byte");
        int options = 100;
        // The qualities tried are 100, 50 and 0. After 0, options becomes -50 and the loop ends
        // even if the data is still over the limit.
        while (baos.toByteArray().length / 1024 > kb && options >= 0) {     //循环判断如果压缩后图片是否大于kb,大于继续压缩
            baos.reset();                                                    //重置baos即让下一次的写入覆盖之前的内容
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);      //这里压缩options%，把压缩后的数据存放到baos中
            options -= 50;                                                    //每次都减少50
        }
        long t2 = System.currentTimeMillis();
        Logger2.logDebug("ImagerCompressUtil", "图片压缩后大小：" + baos.toByteArray().length + "byte cost %s", t2 - t1);

        //将压缩后的数据解码为Bitmap
        Bitmap bitDisplay = BitmapFactory.decodeByteArray(baos.toByteArray(),
                0, baos.toByteArray().length);
        IOUtils.closeQuietly(baos);

        return bitDisplay;
    }

    public static Uri getCompressedUri(Context context, Uri imageUri) throws Exception {
        Bitmap bitmap;
        try (InputStream inputStream = context.getContentResolver().openInputStream(imageUri)) {
            bitmap = BitmapFactory.decodeStream(inputStream);
        }
        File imageFile = AppStorage.saveBitmap(compressBitmap(bitmap, 2 * 1024));
        // The authority must match a FileProvider declared for this package, and the saved file
        // must lie under a path that provider exposes, or getUriForFile throws.
        return  FileProvider.getUriForFile(context, context.getApplicationInfo().packageName + ".zanim.fileprovider", imageFile);
    }

    public static Bitmap loadCompressedBitmap(Context context, String imagePath) throws Exception {
        // The path becomes a provider URI and is read through the content resolver instead of
        // being opened directly.
        Uri photoUri = FileProvider.getUriForFile(context, context.getApplicationInfo().packageName + ".zanim.fileprovider", new File(imagePath));
        try (InputStream inputStream = context.getContentResolver().openInputStream(photoUri)) {
            return ImageUtils.compressBitmap(BitmapFactory.decodeStream(inputStream), 2 * 1024);
        }
    }
}
