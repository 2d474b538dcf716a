/*
 * Saves a downloaded image body to a fixed file path, registers it with the media scanner, and
 * shows a success or failure toast.
 */
package app.business;

import app.common.util.AppStorage;
import app.common.util.ToastUtils;

import android.media.MediaScannerConnection;

import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.YouZanKeAppLike;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SaveImageCallback implements Callback<ResponseBody> {

    public final String imagePath;

    public SaveImageCallback(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Writing is attempted only for a successful HTTP response because the short-circuit skips
        // it otherwise. Either an unsuccessful response or a failed write leads to the failure
        // toast.
        boolean writtenToDisk = response.isSuccessful() && AppStorage.writeBodyToFile(response.body(), imagePath);
        if (writtenToDisk) {
            // The scan registers the new file with the media store so galleries can list it.
            MediaScannerConnection.scanFile(YouZanKeAppLike.app(), new String[]{imagePath}, new String[]{"image/jpeg", "image/*"}, null);
            ToastUtils.showToastResource(R.string.toast_save_img_success);
        } else {
            ToastUtils.showToastResource(R.string.toast_save_img_failed);
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        ToastUtils.showToastResource(R.string.toast_save_img_failed);
    }
}
