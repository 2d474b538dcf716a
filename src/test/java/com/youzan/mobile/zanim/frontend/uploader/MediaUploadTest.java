package com.youzan.mobile.zanim.frontend.uploader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.business.UserManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.zanim.frontend.msglist.list.MessageListTest;
import com.youzan.mobile.zanim.frontend.newconversation.ChatTest;
import com.youzan.mobile.zanim.picker.PictureMedia;
import com.youzan.mobile.zanim.picker.core.MediaEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import localserver.AccountRoutes;
import localserver.ImServer;
import localserver.LocalServer;

/**
 * Media upload: in the chat the agent taps the album tool; once the storage permission is granted the picker
 * opens, and the photo picked is uploaded to the upload host with the gateway's image token and sent to the fan
 * as an image message carrying the uploaded file's address and size.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaUploadTest extends AppTestBase {

    @After
    public void forgetUser() {
        UserManager.loggedInUser = null;
    }

    /** The view on screen showing the given text, or null. */
    static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void albumPhotoIsUploadedAndSentAfterThePermissionIsGranted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountRoutes.User user = MessageListTest.signIn("13900002012");
        ImServer im = LocalServer.get().im();
        ImServer.Conversation conversation = im.openConversation(im.shopOf(String.valueOf(user.adminId)), "fan-10",
                "youzan");
        im.setProfile("fan-10", "Eve", "");
        MessageListTest.fanSends(im, "fan-10", conversation.id, "a photo please");
        Activity chat = ChatTest.openChat(conversation, "Eve", "a photo please");
        View root = chat.getWindow().getDecorView();

        root.findViewById(R.id.btn_extra).performClick();
        idle(100);
        View album = viewWithText(root, "相册");
        assertNotNull("no album tool", album);
        ((View) album.getParent()).findViewById(R.id.icon).performClick();
        ShadowActivity shadow = Shadows.shadowOf(chat);
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertNotNull("no permission asked", asked);
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, asked.requestedPermissions);
        Shadows.shadowOf(app).grantPermissions(asked.requestedPermissions);
        chat.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertNotNull("the picker did not open", picker);

        // the picker hands back a 64x48 photo from the album
        File photo = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "album.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaEntity picked = new MediaEntity();
        picked.localPath = photo.getAbsolutePath();
        picked.mimeType = "image/png";
        picked.size = photo.length();
        ArrayList<MediaEntity> result = new ArrayList<>();
        result.add(picked);
        shadow.receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureMedia.EXTRA_RESULT, result));
        for (int i = 0; i < 50 && conversation.messages.size() < 2; i++) {
            idle(100);
        }

        assertEquals(2, conversation.messages.size());
        List<?> stored = conversation.messages;
        String sent = stored.get(1).toString();
        assertTrue(sent, sent.contains("\"msg_type\":\"image\""));
        // the file's address on the upload host, its size in the fragment
        Uri content = Uri.parse(new Gson().fromJson(sent, JsonObject.class).get("content").getAsString());
        assertTrue(sent, content.toString().startsWith(LocalServer.get().url() + "/localfiles/"));
        assertEquals("width=64&height=48", content.getFragment());
    }
}
