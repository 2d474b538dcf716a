/*
 * Starts an APK download of the app from a URL, and picks by network state whether to download at
 * once or ask the user first. It builds a DownloadRequest named after the app_name string, names
 * the file after it with an .apk suffix, and reads the mobile and Wi-Fi states from
 * ConnectivityManager. When only mobile data is up, it stores a confirm dialog that back and
 * outside taps cannot close in the shared DialogManager.dialog slot, after dismissing any dialog
 * already showing there. The dialog's confirm button hands a DownloadCallback to
 * ConfirmClickListener, and the shown dialog is reported to the VdsAgent analytics hooks.
 */
package app.common.util;

import app.download.DownloadCallback;
import app.download.DownloadRequest;
import app.download.dialog.ConfirmClickListener;
import app.download.dialog.DialogManager;
import app.download.dialog.DialogShowListener;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.growingio.android.sdk.agent.VdsAgent;

import com.youzan.mobile.youzanke.R;

public class ApkDownloader {

    public static void download(Activity activity, String url) {
        // Returns at once unless StringUtils2 reports the URL non-empty, so no request or dialog
        // is created.
        if (!StringUtils2.isNotEmpty(url)) {
            return;
        }
        String appName = ResourceUtils.getString(R.string.app_name);
        DownloadRequest request = new DownloadRequest(activity, appName, url, null, null, false, false, null, null);
        String fileName = request.appName + ".apk";
        if (request.url == null) {
            return;
        }
        ConnectivityManager connectivityManager =
                (ConnectivityManager) request.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A missing NetworkInfo for a network type leaves its state null, which the checks below
        // treat as neither CONNECTED nor CONNECTING.
        NetworkInfo.State mobileState = mobileInfo != null ? mobileInfo.getState() : null;
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State wifiState = wifiInfo != null ? wifiInfo.getState() : null;
        // && binds tighter than ||, so the download starts at once when the check is skipped, when
        // mobile is neither CONNECTED nor CONNECTING, or when Wi-Fi is CONNECTED or CONNECTING;
        // e.g. mobile CONNECTED with Wi-Fi DISCONNECTED or absent reaches the prompt.
        if (request.skipNetworkCheck) {
            request.startDownload(request.url, fileName);
        } else if (NetworkInfo.State.CONNECTED != mobileState && NetworkInfo.State.CONNECTING != mobileState
                || NetworkInfo.State.CONNECTED == wifiState || NetworkInfo.State.CONNECTING == wifiState) {
            request.startDownload(request.url, fileName);
        } else {
            // Only mobile data is available: ask the user before downloading
            Activity dialogActivity = request.activity;
            int networkTip = R.string.download_network_tip;
            int confirm = R.string.confirm;
            DownloadCallback callback = new DownloadCallback(request, fileName);
            // A dialog still showing in the shared slot is dismissed first; an
            // IllegalArgumentException from dismiss is logged and swallowed so the call can go on.
            Dialog previous = DialogManager.dialog;
            if (previous != null && previous.isShowing() && DialogManager.dialog.getWindow() != null) {
                try {
                    DialogManager.dialog.dismiss();
                } catch (IllegalArgumentException e) {
                    Log.d("FFFF", e.toString());
                }
            }
            // The slot is read again after the dismiss attempt: if that dialog is still showing,
            // no second prompt is opened, and none is opened over a finishing activity.
            Dialog current = DialogManager.dialog;
            if ((current == null || !current.isShowing())
                    && (!(dialogActivity instanceof Activity) || !dialogActivity.isFinishing())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(dialogActivity);
                builder.setCancelable(false);
                // A null listener means Cancel only closes the dialog, so nothing is downloaded.
                builder.setNegativeButton(R.string.cancel, null);
                builder.setPositiveButton(confirm, new ConfirmClickListener(callback));
                builder.setMessage(networkTip);
                // The new dialog takes the shared slot, so a later call can find and dismiss it.
                DialogManager.dialog = builder.create();
                DialogManager.dialog.setOnShowListener(new DialogShowListener(dialogActivity));
                Dialog dialog = DialogManager.dialog;
                dialog.show();
                // GrowingIO tracking of the shown dialog
                boolean tracked = false;
                // The isRightClass checks run in order and the tracked flag blocks the later ones
                // after the first match, so at most one VdsAgent hook receives the dialog.
                if (VdsAgent.isRightClass("androidx/appcompat/app/AlertDialog", "show", "()V",
                        "android/app/Dialog")) {
                    VdsAgent.showDialog(dialog);
                    tracked = true;
                }
                if (!tracked && VdsAgent.isRightClass("androidx/appcompat/app/AlertDialog", "show", "()V",
                        "android/widget/Toast")) {
                    VdsAgent.showToast((Toast) (Object) dialog);
                    tracked = true;
                }
                if (!tracked && VdsAgent.isRightClass("androidx/appcompat/app/AlertDialog", "show", "()V",
                        "android/app/TimePickerDialog")) {
                    VdsAgent.showDialog((TimePickerDialog) dialog);
                    tracked = true;
                }
                if (!tracked && VdsAgent.isRightClass("androidx/appcompat/app/AlertDialog", "show", "()V",
                        "android/widget/PopupMenu")) {
                    VdsAgent.showPopupMenu((PopupMenu) (Object) dialog);
                }
            }
        }
    }

}
