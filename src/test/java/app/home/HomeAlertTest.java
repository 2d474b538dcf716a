package app.home;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.business.main.HomeActivity_;

import localserver.HomeRoutes;
import localserver.LocalServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

/** The operations alert: home asks the server for an alert and pops its image up over the screen. */
public class HomeAlertTest extends AppTestBase {

    @Test
    public void serverAlertPopsUpOnHome() throws Exception {
        LocalServer server = LocalServer.get();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String image = server.files.put(png.toByteArray(), "image/png", "alert.png");
        server.home.alerts.add(new HomeRoutes.Alert("sale-" + System.nanoTime(), 0, "Sale", server.url() + "/p/sale",
                image, 30, 40));

        SplashActivity home = launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity_.class));
        for (int i = 0; i < 40 && (home.alertPopup == null || !home.alertPopup.isShowing()); i++) {
            System.gc(); // Picasso holds its targets weakly: the pop-up must not hang on a collected one
            idle(300); // Picasso delivers its results in batches, 200 ms apart
        }
        assertTrue("the alert never showed", home.alertPopup != null && home.alertPopup.isShowing());
    }
}
