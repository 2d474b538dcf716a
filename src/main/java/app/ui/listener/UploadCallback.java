/*
 * Shows ImageUploader progress on an ImageUploadView. It puts up a dark mask while uploading and a
 * progress bar in percent. On success it shows the result view and notifies pictureListener; on
 * error it shows a failure image on the mask and a fixed toast.
 */
package app.ui.listener;

import android.view.View;

import app.common.util.ResourceUtils;
import app.common.util.ToastUtils;
import app.upload.ImageUploader;

import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.medium.view.ImageUploadView;

public class UploadCallback implements ImageUploader.UploadListener {
  public final ImageUploadView view;

  public UploadCallback(ImageUploadView view) {
    this.view = view;
  }

  @Override public void startUpLoad() {
    view.uploadMask.setBackgroundColor(ResourceUtils.getColor(R.color.color_ac000000));
    view.uploadMask.setVisibility(View.VISIBLE);
  }

  @Override public void uploading(final long totalProgress, final long currentProgress) {

    view.progressBar.setMax(100);
    // The long math keeps currentProgress*100 from overflowing before the division, and integer
    // division truncates; e.g. 512 of 2048 gives 25.
    view.progressBar.setProgress((int) ((currentProgress * 100) / totalProgress));

  }

  @Override public void uploadFinish(final String imageUrl) {

    view.uploadMask.setVisibility(View.GONE);
    view.resultView.setVisibility(View.VISIBLE);
    // pictureListener is called without a null check, so it must be set before an upload finishes.
    view.pictureListener.onUploaded(imageUrl);
  }

  @Override public void uploadError(final String errorMsg) {
    view.uploadMask.setBackground(ResourceUtils.getDrawable(R.drawable.icon_upload_failure));
    view.uploadMask.setVisibility(View.VISIBLE);
    ToastUtils.showToast("上传失败");
  }
}
