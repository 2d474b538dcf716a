package app.download.dialog;

import android.content.DialogInterface;

import app.download.DownloadCallback;

/**
 * "Confirm" of the mobile-data prompt: closes it and starts the download.
 */
public class ConfirmClickListener implements DialogInterface.OnClickListener {

    public final DownloadCallback callback;

    public ConfirmClickListener(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        callback.onConfirm();
    }
}
