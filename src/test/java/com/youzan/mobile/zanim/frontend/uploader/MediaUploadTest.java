package com.youzan.mobile.zanim.frontend.uploader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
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
import java.io.OutputStream;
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
 * Media upload: in the chat the agent taps the album (or camera) tool; once the permission is granted the picker
 * (or camera app) opens, and the photo picked (or taken) is uploaded to the upload host with the gateway's image
 * token and sent to the fan as an image message carrying the uploaded file's address and size.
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

    private ImServer.Conversation conversation;

    /** Opens the chat with a fan, shows the toolbox and taps the tool with the given title. */
    private Activity tapTool(String mobile, String fanId, String title) throws Exception {
        AccountRoutes.User user = MessageListTest.signIn(mobile);
        ImServer im = LocalServer.get().im();
        conversation = im.openConversation(im.shopOf(String.valueOf(user.adminId)), fanId, "youzan");
        im.setProfile(fanId, "Eve", "");
        MessageListTest.fanSends(im, fanId, conversation.id, "a photo please");
        Activity chat = ChatTest.openChat(conversation, "Eve", "a photo please");
        View root = chat.getWindow().getDecorView();
        root.findViewById(R.id.btn_extra).performClick();
        idle(100);
        View tool = viewWithText(root, title);
        assertNotNull("no tool " + title, tool);
        ((View) tool.getParent()).findViewById(R.id.icon).performClick();
        return chat;
    }

    /** Grants the permission the chat asked for, answering the request as Android does. */
    private static void grantAsked(Activity chat, String permission) {
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(chat).getLastRequestedPermission();
        assertNotNull("no permission asked", asked);
        assertArrayEquals(new String[] {permission}, asked.requestedPermissions);
        Shadows.shadowOf(chat.getApplication()).grantPermissions(asked.requestedPermissions);
        chat.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
    }

    /** A 64x48 PNG. */
    private static void writePhoto(OutputStream out) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** Waits for the image message the chat sends and checks it names the uploaded file and its size. */
    private void assertImageSent() {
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

    @Test
    public void albumPhotoIsUploadedAndSentAfterThePermissionIsGranted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity chat = tapTool("13900002012", "fan-10", "相册");
        grantAsked(chat, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(chat).getNextStartedActivityForResult();
        assertNotNull("the picker did not open", picker);

        // the picker hands back a photo from the album
        File photo = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "album.png");
        writePhoto(new FileOutputStream(photo));
        MediaEntity picked = new MediaEntity();
        picked.localPath = photo.getAbsolutePath();
        picked.mimeType = "image/png";
        picked.size = photo.length();
        ArrayList<MediaEntity> result = new ArrayList<>();
        result.add(picked);
        Shadows.shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureMedia.EXTRA_RESULT, result));

        assertImageSent();
    }

    @Test
    public void photoTakenWithTheCameraIsSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a camera app on the device
        ComponentName camera = new ComponentName("camera.app", "camera.app.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);

        Activity chat = tapTool("13900002020", "fan-16", "拍摄");
        grantAsked(chat, Manifest.permission.CAMERA);
        ShadowActivity.IntentForResult shot = Shadows.shadowOf(chat).getNextStartedActivityForResult();
        assertNotNull("the camera did not open", shot);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());

        // the camera app writes the photo into the file the chat made for it (the output URI names it)
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File made = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        assertTrue(made.getPath(), made.exists());
        writePhoto(new FileOutputStream(made));
        Shadows.shadowOf(chat).receiveResult(shot.intent, Activity.RESULT_OK, null);

        assertImageSent();
    }
}
