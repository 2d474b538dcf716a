/*
 * Lets one picture cell pick a photo from the camera or gallery, show it at once and upload it.
 * pickImage checks the camera permission and opens the pick dialog with request codes offset by
 * random. The hosting screen must pass its onActivityResult and onRequestPermissionsResult calls
 * on to this view, which turns the result into a uri, shows it and hands it to ImageUploader. The
 * views it uses (imageView, resultView and the rest) are set by the subclass when it inflates.
 */
package com.youzan.mobile.youzanke.medium.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;

import app.common.util.ImageLoader2;
import app.common.util.ImageUtils;
import app.common.util.StringUtils2;
import app.ui.listener.UploadCallback;
import app.upload.ImageUploader;
import app.util.AppHelper;

import com.youzan.mobile.youzanke.business.user.PickImageDialogFragment;
import com.youzan.mobile.youzanke.business.user.PickImageDialogFragment_;

import java.io.File;

/**
 * One picture cell that picks (camera or gallery) and uploads an image. While uploading, a mask with the
 * progress covers the picture; the uploaded url goes to the {@link OnImageUpdatedListener}. The request codes
 * of the pick are offset by {@link #setRandom} so several cells on one page keep their results apart.
 */
public class ImageUploadView extends FrameLayout {

    /**
     * Base request codes that setRandom shifts: random 100 gives 110, 111 and 112, so a second
     * cell with random 200 gets 210 to 212 and the results don't mix.
     */
    public static final int REQUEST_CODE_FOR_TAKE_PHOTO = 10;
    public static final int REQUEST_CODE_FOR_PICK_IMG = 11;
    public static final int REQUEST_CODE_FOR_VIDEO_RECORD = 12;
    public static final int RC_REQUEST_PERMISSION = 0x14;

    public Context context;
    public int random;
    /**
     * Path of the camera file the dialog reported; onActivityResult uses it for a take-photo
     * result.
     */
    public String fileName;
    public String placeHolderImage;

    public ImageView imageView;
    public View uploadMask;
    public ProgressBar progressBar;
    public View resultView;

    public OnImageUpdatedListener imageUpdatedListener;
    /**
     * Passes an uploaded url on to imageUpdatedListener when one is set.
     */
    public PictureListener pictureListener = new PictureListener() {
        @Override
        public void onUploaded(String url) {
            if (imageUpdatedListener != null) {
                imageUpdatedListener.onImageUpdated(url);
            }
        }
    };

    public ImageUploadView(Context context) {
        super(context);
        this.context = context;
    }

    public ImageUploadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setRandom(int random) {
        this.random = random;
    }

    public void setOnEditorActionListener(OnImageUpdatedListener listener) {
        imageUpdatedListener = listener;
    }

    public void setItemSize(int width, int height) {
        // LayoutParams here is FrameLayout's, and it replaces any params the parent gave.
        setLayoutParams(new LayoutParams(width, height));
    }

    public void setImage(String url) {
        ImageLoader2.displayImage(url, imageView);
    }

    public void setPlaceHolderImage(String url) {
        placeHolderImage = url;
        // The placeholder only shows while the image view has no drawable, so it never covers an
        // image set earlier.
        if (imageView.getDrawable() == null) {
            ImageLoader2.displayImage(url, imageView);
        }
    }

    public void pickImage() {
        // Only the camera permission is checked. When it is missing, the request goes out and the
        // pick waits for onRequestPermissionsResult to call this again. context must be an
        // Activity here and below, since it is cast.
        if (!AppHelper.hasPermissions(context, Manifest.permission.CAMERA)) {
            AppHelper.requestPermissionsIfNeeded((Activity) context, RC_REQUEST_PERMISSION,
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return;
        }
        PickImageDialogFragment dialog = PickImageDialogFragment_.createBuilder()
                .setTakePhotoRequestCode(random + REQUEST_CODE_FOR_TAKE_PHOTO)
                .setPickImageRequestCode(random + REQUEST_CODE_FOR_PICK_IMG)
                .setVideoRecordRequestCode(random + REQUEST_CODE_FOR_VIDEO_RECORD)
                .build()
                .setResultListener(new PickImageDialogFragment.PickResultListener() {
                    @Override
                    public void onPath(String path) {
                        // An empty path leaves the previous fileName in place.
                        if (!StringUtils2.isEmpty(path)) {
                            fileName = path;
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        dialog.setRecordSupport(false);
        dialog.show(((Activity) context).getFragmentManager(), "PickImageDialogFragment");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick does nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Uri uri = null;
        if (requestCode == random + REQUEST_CODE_FOR_PICK_IMG && data != null) {
            // The uri is first taken as returned, so if compression throws, the uncompressed image
            // is still used.
            uri = data.getData();
            try {
                uri = ImageUtils.getCompressedUri(context, uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == random + REQUEST_CODE_FOR_TAKE_PHOTO) {
            if (!TextUtils.isEmpty(fileName)) {
                // A camera shot is read from the file recorded by onPath and exposed through the
                // app's file provider (authority: package name plus ".zanim.fileprovider").
                // Without a path, the intent's data is the fallback.
                uri = FileProvider.getUriForFile(context,
                        context.getApplicationInfo().packageName + ".zanim.fileprovider", new File(fileName));
            } else if (data != null) {
                uri = data.getData();
            }
        }
        // Any other request code leaves uri null, so results meant for other cells or screens are
        // ignored. The image shows locally before the upload, and the done mark is hidden as the
        // new upload starts.
        if (uri != null) {
            imageView.setImageURI(uri);
            resultView.setVisibility(GONE);
            ImageUploader.INSTANCE.upload(context, uri, new UploadCallback(this));
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Retries the pick once the camera permission is granted; a denial leaves it there.
        if (requestCode == RC_REQUEST_PERMISSION && AppHelper.hasPermissions(context, Manifest.permission.CAMERA)) {
            pickImage();
        }
    }

    public interface OnImageUpdatedListener {
        void onImageUpdated(String url);
    }

    public interface PictureListener {
        void onUploaded(String url);
    }
}
