/*
 * Drives a picture-grid cell on a Weex page from start to finish. The app is launched, a seller is
 * signed in and a goods-edit page is opened. A grid component is then attached to the page root
 * and its cell is clicked. The test picks the take-photo channel from the dialog and checks that a
 * capture intent went out. It writes a PNG at the cell's file path, feeds back a successful
 * result, then polls until the cell's result view shows and checks that its upload mask is gone.
 */
package com.youzan.mobile.youzanke.medium.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;
import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.business.main.LauncherActivity_;
import com.youzan.mobile.youzanke.medium.base.activity.WeexActivity;
import com.youzan.mobile.youzanke.medium.weex.component.PictureShowGridComponent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import app.weex.host.WeexPage;

/**
 * A Weex page's picture cell (the "picture-show-grid" component's ImageUploadView): a tap offers camera or gallery,
 * the photo taken is shown and uploaded, and once the upload host answers the cell shows it done.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUploadViewTest extends AppTestBase {

    @Test
    public void photoTakenForAPageCellIsUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Camera and both storage permissions are granted before the app starts, so none has to be
        // asked for while the capture flow below runs.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity launcher = launch(new Intent(app, LauncherActivity_.class));
        idle(1500);
        // The activity the launcher started becomes the caller from which the Weex screen is
        // opened.
        Activity caller = launch(nextStarted(launcher));
        signIn("Seller");
        WeexActivity.openWeex("https://weex.shopapp.example/mobile/shopapp-weex/goods-edit.js", caller);
        WeexActivity screen = launch(nextStarted(caller));
        WeexPage page = screen.fragment.weexRenderer;
        assertTrue("page not rendered", page.rendered);

        // the engine builds the page's <picture-show-grid> node under its root
        WXVContainer root = (WXVContainer) page.instance.getRootComponent();
        // The grid is built with the live page instance and root, and its showGridView is the cell
        // whose click, result and views are checked below.
        PictureShowGridComponent grid = new PictureShowGridComponent(page.instance, root,
                new BasicComponentData("grid", "picture-show-grid", null));
        root.addChild(grid);
        ImageUploadView cell = grid.showGridView;
        cell.performClick();
        // idle(0) after the click lets the channel dialog come up before it is read as the latest
        // dialog.
        idle(0);
        ListView channels = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Every row whose item matches the take-photo id is clicked; if none matches, no capture
        // intent starts and the action assertion below fails.
        for (int i = 0; i < channels.getAdapter().getCount(); i++) {
            if (channels.getAdapter().getItem(i).equals(R.id.pick_image_channel_take_photo)) {
                channels.performItemClick(null, i, i);
            }
        }
        ShadowActivity shadow = Shadows.shadowOf(screen);
        Intent capture = shadow.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        // the camera writes the photo where it was asked to
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // The 64x48 blue PNG is written before the result is delivered, so the file already holds
        // image data when the cell reacts to RESULT_OK.
        try (FileOutputStream out = new FileOutputStream(cell.fileName)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries an empty intent, so the cell has only the file written above to go
        // on.
        shadow.receiveResult(capture, Activity.RESULT_OK, new Intent());
        // Polls at most 40 times at 100 ms each, about four seconds, and stops early once the
        // result view is visible; the asserts below fail if it never appears.
        for (int i = 0; i < 40 && cell.resultView.getVisibility() != View.VISIBLE; i++) {
            idle(100);
        }

        assertEquals(View.VISIBLE, cell.resultView.getVisibility());
        assertEquals(View.GONE, cell.uploadMask.getVisibility());
    }
}
