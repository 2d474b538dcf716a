/*
 * Both tests share takePhotoAndPick, which plays the whole round trip under Robolectric. The
 * intent the caller starts is launched as a real PickerActivity. The camera intent the picker
 * fires is answered with RESULT_OK. The confirm button's result intent is then read back with
 * PictureMedia.result. The helper asserts that the last pick is the picker's current photo path,
 * so the new photo ends the returned list and any picks passed in come before it.
 */
package com.youzan.mobile.zanim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.MediaStore;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.zanim.picker.PictureMedia;
import com.youzan.mobile.zanim.picker.core.MediaEntity;
import com.youzan.mobile.zanim.picker.core.MediaOption;
import com.youzan.mobile.zanim.picker.core.MimeType;
import com.youzan.mobile.zanim.picker.ui.PickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Media picker: opened the way the chat screen opens it, a photo taken with the camera is picked and handed back
 * to the caller, which reads it with PictureMedia.result.
 */
public class PickerTest extends AppTestBase {

    @Test
    public void takesAPhotoAndReturnsItAsThePick() {
        List<MediaEntity> picked = takePhotoAndPick(new ArrayList<>());
        assertEquals(1, picked.size());
        assertTrue(picked.get(0).mimeType.startsWith("image/"));
    }

    @Test
    public void aPhotoTakenAfterAnEarlierPickKeepsThatPick() {
        MediaEntity earlier = MediaEntity.newBuilder().localPath("/sdcard/DCIM/earlier.jpg")
                .fileType(MimeType.ofImage()).mimeType("image/jpeg").build();
        ArrayList<MediaEntity> preselected = new ArrayList<>();
        preselected.add(earlier);
        // One preselected image plus the new photo gives two picks, and the earlier image is kept
        // first.
        List<MediaEntity> picked = takePhotoAndPick(preselected);
        assertEquals(2, picked.size());
        assertEquals(earlier.localPath, picked.get(0).localPath);
    }

    /** Opens the picker with the given picks, takes a photo, confirms, and returns the picks handed back. */
    private List<MediaEntity> takePhotoAndPick(ArrayList<MediaEntity> preselected) {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted up front, so the picker's storage and camera checks pass
        // without a prompt.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // A camera app on the device.
        ComponentName camera = new ComponentName("camera.app", "camera.app.Capture");
        IntentFilter captureFilter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        captureFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // A camera activity with an IMAGE_CAPTURE filter and the default category lets the
        // picker's capture intent resolve. The assertNotNull below checks that such an intent was
        // actually started.
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, captureFilter);

        // The caller starts the picker through PictureMedia, as BaseConversationFragment does.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The picker is set to the blue theme, images only, at most nine picks, and starts with
        // the given picks.
        PictureMedia.with().theme(MediaOption.THEME_BLUE).fileType(MimeType.ofImage()).maxPickNumber(9)
                .pickedMediaList(preselected).start(caller, 1, 7);
        // Robolectric records started activities instead of launching them, so the recorded intent
        // is launched here by hand.
        Intent pickerIntent = Shadows.shadowOf(caller).getNextStartedActivity();
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, pickerIntent).setup().get();
        idle(0);

        picker.takePhoto();
        ShadowActivity shadowPicker = Shadows.shadowOf(picker);
        Intent capture = shadowPicker.getNextStartedActivity();
        assertNotNull("camera not started", capture);
        // The result carries no data intent. The photo's location must therefore come from the
        // picker itself, which is why the last pick is compared with getCurrentPhotoPath.
        shadowPicker.receiveResult(capture, Activity.RESULT_OK, null);
        idle(0);
        picker.findViewById(R.id.pickLlOk).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowPicker.getResultCode());
        List<MediaEntity> picked = PictureMedia.result(shadowPicker.getResultIntent());
        assertEquals(picker.getCurrentPhotoPath(), picked.get(picked.size() - 1).localPath);
        return picked;
    }
}
