/*
 * Receives the log upload's result for one QiNiuUploadActivity. Both outcomes call super first,
 * then hide the loading view and write the status text.
 */
package app.core.lib.upload.callback;

import android.view.View;

import com.youzan.mobile.zanlog.R;
import com.youzan.mobile.zanlog.ui.QiNiuUploadActivity;

import app.upload.net.subscriber.NetSubscriber;

/** Ends the log upload screen's progress: the loading view goes, the status tells whether the upload went through. */
public class UploadCallback extends NetSubscriber<Boolean> {
    public final QiNiuUploadActivity activity;

    public UploadCallback(QiNiuUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Boolean reported) {
        super.onNext(reported);
        activity.loadingLayout.setVisibility(View.GONE);
        // A false result fills the failure template with an empty reason.
        activity.uploadStatus.setText(reported ? activity.getString(R.string.zanlog_upload_done)
                : activity.getString(R.string.zanlog_upload_failed, ""));
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        activity.loadingLayout.setVisibility(View.GONE);
        // On error the exception's message becomes the reason in the failure template.
        activity.uploadStatus.setText(activity.getString(R.string.zanlog_upload_failed, e.getMessage()));
    }
}
