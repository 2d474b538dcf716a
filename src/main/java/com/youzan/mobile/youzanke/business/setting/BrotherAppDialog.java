/*
 * Shows a dialog offering two related apps. Each app row opens that app when its package is
 * installed and opens a download page when it is not. onAttach stores the host Activity, and
 * onCreateDialog inflates the layout, wires the OK button and both rows to this listener, and
 * labels each row as open or download. The installed check runs again on tap, so the action
 * follows the state at tap time even if a label has gone stale.
 */
package com.youzan.mobile.youzanke.business.setting;

import app.common.util.IntentUtils;
import app.common.util.Logger2;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;


import androidx.appcompat.app.AlertDialog;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.medium.browser.WebUrl;

/**
 * 兄弟APP提醒对话框
 */
public class BrotherAppDialog extends DialogFragment implements View.OnClickListener {

    public Activity mActivity;

    /**
     * onAttach runs before onCreateDialog, so mActivity is already set when the dialog layout is
     * inflated through it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to VdsAgent before any branch handles it.
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.brother_app_ok_btn) {
            dismiss();
        } else if (id == R.id.brother_app_wsc_layout) {
            dismiss();
            boolean installed = IntentUtils.isPackageInstalled(getActivity(), "com.dornevik.kdt");
            if (installed) {
                Context context = getActivity();
                try {
                    // The try covers both the launch-intent lookup and startActivity, so a failure
                    // in either is logged instead of escaping the click handler.
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.dornevik.kdt");
                    context.startActivity(intent);
                } catch (Exception e) {
                    Logger2.logException("ERROR", e);
                }
            } else {
                // Not installed: an ACTION_VIEW intent hands the download URL to whichever app
                // handles that URL.
                String downloadUrl = WebUrl.getDownloadWscAppUrl();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(downloadUrl));
                startActivity(intent);
            }
        } else if (id == R.id.brother_app_wxd_layout) {
            dismiss();
            boolean installed = IntentUtils.isPackageInstalled(getActivity(), "com.dornevik.wxd");
            if (installed) {
                Context context = getActivity();
                try {
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.dornevik.wxd");
                    context.startActivity(intent);
                } catch (Exception e) {
                    Logger2.logException("ERROR", e);
                }
            } else {
                String downloadUrl = WebUrl.getDownloadWxdAppUrl();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(downloadUrl));
                startActivity(intent);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent, because the AlertDialog takes the view through setView.
        View dialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_brother_app, null);
        dialogView.findViewById(R.id.brother_app_ok_btn).setOnClickListener(this);
        dialogView.findViewById(R.id.brother_app_wsc_layout).setOnClickListener(this);
        dialogView.findViewById(R.id.brother_app_wxd_layout).setOnClickListener(this);
        TextView wscOpTxt = (TextView) dialogView.findViewById(R.id.btn_kdt_op);
        // The label uses the open string when the package is installed and the download string
        // otherwise; it is set once here and is not refreshed while the dialog stays open.
        wscOpTxt.setText(IntentUtils.isPackageInstalled(getActivity(), "com.dornevik.kdt") ? R.string.open : R.string.download);
        // The second row's label applies the same check to the second package.
        TextView wxdOpTxt = (TextView) dialogView.findViewById(R.id.btn_wsc_op);
        wxdOpTxt.setText(IntentUtils.isPackageInstalled(getActivity(), "com.dornevik.wxd") ? R.string.open : R.string.download);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setView(dialogView);

        return builder.create();
    }
}
