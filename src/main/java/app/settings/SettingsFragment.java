/*
 * Runs the actions on the settings screen: opening the about page as an activity, and confirming
 * and then clearing the web view cache on a background task with a progress bar. It also opens the
 * notification settings after fetching online status, and sends the user to the app's store
 * listing. These methods are independent entry points and share no fields.
 */
package app.settings;

import app.common.util.DialogHelper;
import app.common.util.ToastUtils;
import a.a.h.l.c.b.fragment.NoBarFragment;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.callback.FailureCallback;
import app.callback.SuccessCallback;
import app.callback.TaskRunner;
import androidx.appcompat.app.AlertDialog;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.YouZanKeAppLike;
import com.youzan.mobile.zanim.frontend.msglist.pc.MobileNoticeSettingActivity;
import com.youzan.mobile.zanim.state.OnlineStatusService;

import java.util.concurrent.Callable;

public class SettingsFragment extends NoBarFragment {

    public void initTitle() {
        setTitle(R.string.setting);
    }

    public void openAboutUs() {
        // The wrapper's builder is used so the fragment's views get bound.
        AboutUsFragmentWrapper.builder().build().showAsActivity();
    }

    public void confirmClearCache() {
        // No dialog is built when the activity is gone.
        if (DialogHelper.isActivityGone(getActivity())) {
            return;
        }

        // The dialog cannot be cancelled, so it closes only through its two buttons.
        AlertDialog.Builder dialogBuilder = DialogHelper.createNonCancelableDialogFromResId(getActivity(), R.string.msg_confirm_to_clean);
        dialogBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                dialog.dismiss();
                // The progress bar is shown before the task starts and hidden in both the success
                // and the failure callback.
                showProgressBar();
                TaskRunner<Boolean> task = TaskRunner.task(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        YouZanKeAppLike.get().clearWebViewCache();
                        // The returned value is always true, and the success callback does not
                        // read it.
                        return true;
                    }
                });
                task.successCallback = new SuccessCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result, Bundle extras) {
                        hideProgressBar();
                        ToastUtils.showToastResource(R.string.toast_clean_success);
                    }
                };
                task.failureCallback = new FailureCallback() {
                    @Override
                    public void onFailure(Throwable error, Bundle extras) {
                        hideProgressBar();
                        ToastUtils.showToastResource(R.string.toast_clean_failed);
                    }
                };
                task.context = SettingsFragment.this;
                task.start();
            }
        });

        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                dialog.dismiss();
            }
        });

        dialogBuilder.show();
    }

    public void openNoticeSettings() {
        // Online status is fetched for the "wsc" channel. On success, the notice settings open
        // with its mobile-notice value and the same channel. On error, the stack trace is only
        // printed and no screen opens.
        OnlineStatusService.INSTANCE.fetchOnlineStatus("wsc").subscribe(status -> startActivity(
                new Intent(getActivity(), MobileNoticeSettingActivity.class)
                        .putExtra(MobileNoticeSettingActivity.MOBILE_NOTICE, status.getMobileNotice())
                        .putExtra("channel", "wsc")), Throwable::printStackTrace);
    }

    public void rateApp() {
        // The market URI points to this app's own package name.
        Uri uri = Uri.parse("market://details?id="
                + YouZanKeAppLike.get().getApplication().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets the store open in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checking first shows a toast on devices with no store app. The catch below covers a
        // store that goes away between the check and the launch.
        boolean marketAvailable = YouZanKeAppLike.get().getApplication().getPackageManager().queryIntentActivities(intent, 0).size() > 0;
        if (marketAvailable) {
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ignore) {
                ToastUtils.showToastResource(R.string.no_market_available);
            }
        } else {
            ToastUtils.showToastResource(R.string.no_market_available);
        }
    }

    @Override
    public String getPageName() {
        // Page name reported for this screen.
        return "setting";
    }

}
