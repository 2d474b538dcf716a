/*
 * Checks two QrImageUtils helpers under Robolectric with native graphics, so bitmaps hold real
 * pixels. A generated QR bitmap is decoded back with ZXing and must give the same link. A laid-out
 * view's snapshot must be written into the shop folder as an image of the view's size.
 */
package app.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.youzan.mobile.youzanke.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;

/** The share poster's QR code reads back as its link, and a view's snapshot is saved as an image in the app's folder. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrImageUtilsTest extends AppTestBase {

    @Test
    public void qrCodeReadsBackAsItsLink() throws Exception {
        String link = "https://shop.example/p/1?alias=cup";
        Bitmap qr = QrImageUtils.createQrCode(link, 200, 1, -1);
        // The buffer holds one int per pixel in row-major order, width times height entries; a 200
        // by 200 bitmap would need 40,000, and the stride passed to getPixels is the width.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // ZXing decodes luminance, not colour, so the ARGB pixels are wrapped as a luminance
        // source and binarized before decoding.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        // Decoding uses the hints QrImageUtils exposes, so the read-back uses the helper's own
        // decoding settings.
        assertEquals(link, new MultiFormatReader().decode(image, QrImageUtils.decodeHints).getText());
    }

    @Test
    public void viewSnapshotIsSavedInTheAppFolder() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView view = new TextView(activity);
        view.setText("Tea cup");
        // A view has no size until it is measured and laid out; exact 120 by 80 specs fix the size
        // the saved image must have.
        view.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 120, 80);

        QrImageUtils.saveViewImage(activity, view);

        // Only files with the IMG_ prefix count, and exactly one must be present, so any other
        // IMG_ file in that folder would break the count.
        File[] saved = new File(StoragePaths.shopDir).listFiles((dir, name) -> name.startsWith("IMG_"));
        assertNotNull(saved);
        assertEquals(1, saved.length);
        Bitmap bitmap;
        try (FileInputStream in = new FileInputStream(saved[0])) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        // The decoded file keeps the view's laid-out size, 120 wide and 80 high.
        assertEquals(120, bitmap.getWidth());
        assertEquals(80, bitmap.getHeight());
    }
}
