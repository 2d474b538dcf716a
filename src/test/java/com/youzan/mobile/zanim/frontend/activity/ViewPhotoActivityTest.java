/*
 * The test runs with native graphics so that a real 40 by 30 blue bitmap can be encoded as PNG.
 * The PNG is stored on the local file server and the viewer is opened on its address with a
 * starting frame. Save is then clicked repeatedly until the button hides. Finally the test checks
 * that exactly one non-empty file landed in the youzan folder of external storage.
 */
package com.youzan.mobile.zanim.frontend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.business.main.LauncherActivity_;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import localserver.LocalServer;

/** Photo viewer: opened with a photo's address and the frame it grows from, it shows the photo and saves it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewPhotoActivityTest extends AppTestBase {

    @Test
    public void showsThePhotoAndSavesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        launch(new Intent(app, LauncherActivity_.class)); // the app starts (the IM factory gives Picasso)
        idle(1000);
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        LocalServer server = LocalServer.get();
        // The bytes are stored under the name shoe.png, and the returned handle is turned into the
        // address the viewer loads.
        String url = server.files.url(server.files.store(png.toByteArray(), "image/png", "shoe.png"));

        ViewPhotoActivity viewer = launch(new Intent(app, ViewPhotoActivity.class)
                .putExtra(ViewPhotoActivity.KEY_URL, url)
                .putExtra(ViewPhotoActivity.KEY_FRAME, new Rect(10, 10, 50, 40)));
        View save = viewer.findViewById(R.id.btn_save_pic);
        File dir = new File(Environment.getExternalStorageDirectory(), "youzan");
        // This allows up to 30 rounds of 100 ms, about 3 seconds. The loop stops as soon as the
        // button is no longer visible, so a click after the save is never sent.
        for (int i = 0; i < 30 && save.getVisibility() == View.VISIBLE; i++) {
            idle(100);
            save.performClick(); // saves once the full photo has loaded
        }

        // A hidden button means a save went through. A single file in the folder means only one
        // save was written.
        assertEquals(View.GONE, save.getVisibility());
        File[] saved = dir.listFiles();
        assertTrue(saved != null && saved.length == 1 && saved[0].length() > 0);
    }
}
