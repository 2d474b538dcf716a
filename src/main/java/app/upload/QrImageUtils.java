/*
 * Renders a string as a QR code bitmap with ZXing. It also draws a View into a bitmap and saves
 * that capture as a PNG, inserts it into the media store and shows a toast with the result. A
 * shared map of decoding hints, with a list of barcode formats and UTF-8, is built once in the
 * static initializer.
 */
package app.upload;

import app.common.util.ToastUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Generate QR images.
 */
public class QrImageUtils {
    
    /**
     * This map is filled once by the static initializer. It stays mutable, so any caller could
     * change the shared hints.
     */
    public static final Map<DecodeHintType, Object> decodeHints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
    
    /**
     * Passing -999 as margin leaves out the margin hint, so ZXing's default quiet zone applies.
     * Passing -999 as color skips the background fill, so light pixels stay 0, which is fully
     * transparent.
     */
    public static Bitmap createQrCode(String contents, int dimension, int margin, int color) throws WriterException {
        BitMatrix bitMatrix = null;
        Hashtable<EncodeHintType, Object> hints = new Hashtable();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Level H lets the code be read with about 30% of it damaged, at the cost of more modules
        // than lower levels.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        if (margin != -999) {
            hints.put(EncodeHintType.MARGIN, margin);
        }
        if (contents == null){
            contents = "";
        }
        // The matrix is requested square at dimension pixels, and the bitmap takes the matrix's
        // own width and height.
        bitMatrix = new MultiFormatWriter().encode(contents, BarcodeFormat.QR_CODE, dimension, dimension, hints);
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        // Pixels are stored row by row: in a 200-wide matrix, module (x=3, y=2) lands at index
        // 2*200+3 = 403.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (color != -999) {
                    pixels[(y * width + x)] = color; //背景色
                }
                if (bitMatrix.get(x, y)) {
                    pixels[(y * width + x)] = 0xff000000; //二维码线框色
                }
            }
        }
        // ARGB_4444 uses half the memory of ARGB_8888 but keeps only 4 bits per channel, so a
        // custom background color is quantized.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    static {
        
        List<BarcodeFormat> allFormats = new ArrayList<>();
        allFormats.add(BarcodeFormat.AZTEC);
        allFormats.add(BarcodeFormat.CODABAR);
        allFormats.add(BarcodeFormat.CODE_39);
        allFormats.add(BarcodeFormat.CODE_93);
        allFormats.add(BarcodeFormat.CODE_128);
        allFormats.add(BarcodeFormat.DATA_MATRIX);
        allFormats.add(BarcodeFormat.EAN_8);
        allFormats.add(BarcodeFormat.EAN_13);
        allFormats.add(BarcodeFormat.ITF);
        allFormats.add(BarcodeFormat.MAXICODE);
        allFormats.add(BarcodeFormat.PDF_417);
        allFormats.add(BarcodeFormat.QR_CODE);
        allFormats.add(BarcodeFormat.RSS_14);
        allFormats.add(BarcodeFormat.RSS_EXPANDED);
        allFormats.add(BarcodeFormat.UPC_A);
        allFormats.add(BarcodeFormat.UPC_E);
        allFormats.add(BarcodeFormat.UPC_EAN_EXTENSION);
        
        decodeHints.put(DecodeHintType.TRY_HARDER, BarcodeFormat.QR_CODE);
        decodeHints.put(DecodeHintType.POSSIBLE_FORMATS, allFormats);
        decodeHints.put(DecodeHintType.CHARACTER_SET, "utf-8");
    }
    
    /**
     * Saves a PNG of the view under shopDir and registers it with the gallery. Success depends
     * on context and bitmap being non-null and on the file opening. Other exceptions from writing
     * or inserting are printed, not reported.
     */
    public static void saveViewImage(Context context, View view) {
        // captureView runs before the null checks, and a view with zero measured width or height
        // makes createBitmap throw.
        Bitmap bitmap = captureView(view);
        
        boolean success = false;
        if (context != null && bitmap != null) {
            String fileName = StoragePaths.newPhotoFileName();
            String savePath = StoragePaths.shopDir + "IMG_" + fileName;
            File file = new File(savePath);
            // Creates shopDir and its parents if they are missing. The result is not checked, so a
            // failure shows up when the stream opens.
            file.getParentFile().mkdirs();

            // deleteOnExit takes effect only at a normal VM shutdown. The gallery entry comes from
            // insertImage, which reads the file and adds a copy to the media store under fileName.
            file.deleteOnExit();
            FileOutputStream os = null;
            try {
                os = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            } catch (FileNotFoundException e) {
                // Only a failure to open the file reports failure and returns. Errors from
                // compress, flush, close and insertImage are printed and still end in the success
                // toast.
                e.printStackTrace();
                ToastUtils.showToastOnMain(context, "保存失败");
                return;
            }
            try {
                os.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {

                MediaStore.Images.Media.insertImage(
                        context.getContentResolver(), savePath, fileName, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            success = true;
        }
         
        if (success) {
                        
            ToastUtils.showToastOnMain(context, "保存成功");
        } else {
            ToastUtils.showToastOnMain(context, "保存失败");
        }
    }
    
    /**
     * Captures the view as the bitmap.
     * @param view The view.
     * @return The bitmap.
     */
    public static Bitmap captureView(View view){
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        // The bitmap is sized from the measured dimensions, so the view must already have been
        // measured; the capture is full-resolution ARGB_8888.
        Bitmap capturedBitmap = Bitmap.createBitmap(
                view.getMeasuredWidth(), view.getMeasuredHeight(), config);

        if (capturedBitmap == null) {
            return null;
        }
        
        Canvas canvas = new Canvas(capturedBitmap);
        view.draw(canvas);
 
        return capturedBitmap;
    }

}
