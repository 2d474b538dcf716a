/*
 * Lets Weex JavaScript take or pick a photo, upload it and receive the uploaded link. getPhoto
 * checks camera permission, stores the callback, picks a random request-code base and opens a pick
 * dialog. onActivityResult turns the returned data into a Uri and hands it to fillData, which
 * uploads it and invokes the stored callback with {"url": link}. The callback, request-code base
 * and photo path live in fields, so a new getPhoto call replaces the pending ones.
 */
package com.youzan.mobile.youzanke.medium.weex.module;

import app.util.AppHelper;
import app.common.util.AppStorage;
import app.common.util.ImageUtils;
import app.common.util.StringUtils2;
import app.common.util.ToastUtils;
import app.upload.ImageUploader;
import com.taobao.weex.annotation.JSMethod;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.taobao.weex.bridge.JSCallback;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.business.user.PickImageDialogFragment;
import com.youzan.mobile.youzanke.business.user.PickImageDialogFragment_;
import com.youzan.weex.extend.module.ZWXModule;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class YZKPhotoModule extends ZWXModule {

    /**
     * Offsets added to the random base; for base 4321 the codes are 4331 (take photo), 4332 (pick)
     * and 4333 (video record).
     */
    public static final int REQUEST_CODE_FOR_PICK_IMG = 11;
    public static final int REQUEST_CODE_FOR_TAKE_PHOTO = 10;
    public static final int REQUEST_CODE_FOR_VIDEO_RECORD = 12;

    /**
     * Kept from the latest getPhoto call and invoked only after a successful upload.
     */
    public JSCallback jsCallback;

    public int random;

    /**
     * Camera output path supplied by the dialog, later replaced by the rotated copy when one is
     * saved.
     */
    public String fileName;

    /**
     * Hex 0x14 is request code 20 for the permission request.
     */
    public static final int RC_REQUEST_PERMISSION = 0x14;

    /**
     * An upload error only shows a toast and never invokes the callback, so JavaScript gets no
     * reply in that case.
     */
    private void fillData(Uri uri) {
        // The upload uses mWXSDKInstance.getContext() as the context. Start and progress are ignored.
        ImageUploader.INSTANCE.upload(mWXSDKInstance.getContext(), uri, new ImageUploader.UploadListener() {

            @Override
            public void startUpLoad() {

            }

            @Override
            public void uploading(long progress, long max) {

            }

            @Override
            public void uploadError(String msg) {
                ToastUtils.showToast("上传失败");
            }

            @Override
            public void uploadFinish(String imageLink) {
                HashMap<String, Object> map = new HashMap<>();

                map.put("url", imageLink);

                jsCallback.invoke(map);
            }
        });
    }

    /**
     * Collects only the permissions not yet granted and skips the request when nothing is missing.
     * The context must be an Activity for the cast to succeed.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<String>();
            if (!AppHelper.hasPermissions(mWXSDKInstance.getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (!AppHelper.hasPermissions(mWXSDKInstance.getContext(), new String[]{Manifest.permission.CAMERA})) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (permissions.size() > 0) {
                AppHelper.requestPermissionsIfNeeded((Activity)mWXSDKInstance.getContext(), RC_REQUEST_PERMISSION,
                        permissions.toArray(new String[permissions.size()]));
            }
        }
    }

    /**
     * If camera permission is missing, this shows a toast, asks for permissions and returns
     * without invoking the callback, so JavaScript has to call again once it is granted. Video
     * recording is turned off, and cancelling the dialog does nothing, which also leaves the
     * callback uncalled.
     */
    @JSMethod
    public void getPhoto(JSCallback jsCallback) {
        this.jsCallback = jsCallback;
        if (!AppHelper.hasPermissions(mWXSDKInstance.getContext(), new String[]{Manifest.permission.CAMERA})) {
            ToastUtils.showToastResource(R.string.toast_check_permission_camera);
            checkCameraPermission();
            return;
        }
        Random rand = new Random();
        random = rand.nextInt(9000) + 1000;
        PickImageDialogFragment pickImageDialogFragment = PickImageDialogFragment_.createBuilder()
                .setTakePhotoRequestCode(random + REQUEST_CODE_FOR_TAKE_PHOTO)
                .setPickImageRequestCode(random + REQUEST_CODE_FOR_PICK_IMG)
                .setVideoRecordRequestCode(random + REQUEST_CODE_FOR_VIDEO_RECORD)
                .build()
                .setResultListener(new PickImageDialogFragment.PickResultListener() {
            @Override
            public void onPath(String path) {
                if (!StringUtils2.isEmpty(path)) {
                    fileName = path;
                }
            }

            @Override
            public void onCancel() {
            }
        });
        pickImageDialogFragment.setRecordSupport(false);
        pickImageDialogFragment.show(((Activity)mWXSDKInstance.getContext()).getFragmentManager(), "PickImageDialogFragment");
    }

    /**
     * Results whose code does not match the current base plus one of the three offsets are
     * ignored. Only RESULT_OK produces a Uri.
     */
    @Override
    public void onActivityResult(int requestCode,int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == random + REQUEST_CODE_FOR_TAKE_PHOTO
                || requestCode == random + REQUEST_CODE_FOR_PICK_IMG
                || requestCode == random + REQUEST_CODE_FOR_VIDEO_RECORD) {

            Uri uri = null;
            Bitmap bitmap = null;


            if (resultCode == Activity.RESULT_OK) {
                // A compression failure is swallowed and the original picked Uri is kept.
                if (requestCode == random + REQUEST_CODE_FOR_PICK_IMG) {
                    uri = data.getData();
                    try {
                        uri = ImageUtils.getCompressedUri(mWXSDKInstance.getContext(), uri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (requestCode == random + REQUEST_CODE_FOR_VIDEO_RECORD) {
                    uri = data.getData();
                } else if (requestCode == random + REQUEST_CODE_FOR_TAKE_PHOTO) {
                    // The saved camera file wins: it is rotated if needed, and its path is exposed
                    // through the FileProvider authority built from the package name plus
                    // ".zanim.fileprovider". With no path, the Uri from the returned intent is
                    // used instead.
                    if (!TextUtils.isEmpty(fileName)) {
                        try {
                            String path = AppHelper.rotateAndSaveImage(fileName, mWXSDKInstance.getContext());
                            if (!TextUtils.isEmpty(path)) {
                                fileName = path;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        uri = FileProvider.getUriForFile(mWXSDKInstance.getContext(),
                                mWXSDKInstance.getContext().getApplicationInfo().packageName + ".zanim.fileprovider",
                                new File(fileName));

                    } else {
                        uri = data.getData();
                    }
                    // 首先使用file进行获取，如果file为空，取data
                    if (uri == null) {
                        bitmap = (Bitmap) data.getExtras().get("data");
                    }
                }
            }

            // 没有uri但有bitmap时，把bitmap存成文件再取uri
            if (uri == null && bitmap != null && requestCode != REQUEST_CODE_FOR_VIDEO_RECORD) {
                // Any save failure leaves uri null, in which case nothing is uploaded.
                try {
                    uri = Uri.fromFile(AppStorage.saveBitmap(bitmap));
                } catch (Exception e) {
                    //do nothing
                }
            }

            if (uri != null) {
                fillData(uri);
            }
        }

    }
}
