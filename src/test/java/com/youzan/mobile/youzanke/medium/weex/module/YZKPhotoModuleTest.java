/*
 * Drives yzkPhoto.getPhoto from a Weex upload page, with a registered user signed in through the
 * account store. The call opens a channel dialog. The test clicks the select-from-local item and
 * checks that a GET_CONTENT intent went out. It writes a red PNG into the cache directory and
 * returns it as the picked data URI. It then polls the callback's results and checks that exactly
 * one arrives, with a url under the local server's address.
 */
package com.youzan.mobile.youzanke.medium.weex.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXModuleManager;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.model.SignInModel;
import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.business.main.LauncherActivity_;
import com.youzan.mobile.youzanke.medium.base.activity.WeexActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.weex.host.WeexPage;
import localserver.AccountRoutes;
import localserver.LocalServer;

/**
 * A Weex page opened the way UrlRouter opens one calls its "yzkPhoto" module: the user picks an image from the
 * gallery, it is uploaded to the upload host with a token from the gateway, and the page gets its URL back.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YZKPhotoModuleTest extends AppTestBase {

    @Test
    public void pageGetsTheUrlOfThePickedAndUploadedPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer server = LocalServer.get();
        // All three permissions are granted before the app starts, so none has to be requested
        // while the page runs the pick flow.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity launcher = launch(new Intent(app, LauncherActivity_.class));
        idle(1500);
        Activity caller = launch(nextStarted(launcher));
        // Sign-in is done by hand here: a user is registered on the local server and logged in,
        // and its access token is saved with expiresIn 7200 into the account store.
        AccountRoutes.User user = server.account.register("13900005678", "+86", "Seller", "pw");
        SignInModel signIn = new SignInModel();
        signIn.accessToken = server.account.login(user).accessToken;
        signIn.expiresIn = 7200;
        ZanAccount.services().accountStore().save(signIn);
        WeexActivity.openWeex("https://weex.shopapp.example/mobile/shopapp-weex/upload.js", caller);
        WeexActivity screen = launch(nextStarted(caller));
        WeexPage page = screen.fragment.weexRenderer;
        assertTrue("page not rendered", page.rendered);

        List<Object> results = new CopyOnWriteArrayList<>();
        // The callback records results from either method; the list is polled later, since the URL
        // comes back only after the upload.
        WXModuleManager.callModuleMethod(page.instance.getInstanceId(), "yzkPhoto", "getPhoto", new JSCallback() {
            @Override
            public void invoke(Object data) {
                results.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                results.add(data);
            }
        });
        // idle(0) lets the channel dialog show before it is fetched as the latest dialog.
        idle(0);
        ListView channels = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Each row matching the select-from-local id is clicked, which must start the picker
        // intent read next.
        for (int i = 0; i < channels.getAdapter().getCount(); i++) {
            if (channels.getAdapter().getItem(i).equals(R.id.pick_image_channel_select_from_local)) {
                channels.performItemClick(null, i, i);
            }
        }
        ShadowActivity shadow = Shadows.shadowOf(screen);
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File photo = new File(app.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picked file comes back as a file URI in the result intent's data, together with
        // RESULT_OK.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Up to 40 idles of 100 ms, stopping at the first result, about four seconds in all.
        for (int i = 0; i < 40 && results.isEmpty(); i++) {
            idle(100);
        }

        assertEquals(1, results.size());
        String url = (String) ((Map<?, ?>) results.get(0)).get("url");
        assertNotNull(url);
        assertTrue(url, url.startsWith(server.url()));
    }
}
