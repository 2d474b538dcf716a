package app.settings;

import app.chat.conversation.ImNotificationSettingScreen;
import app.common.util.DialogHelper;
import app.common.util.ToastUtils;
import a.a.h.l.c.b.fragment.NoBarFragment;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import lib.async.task.core.FailureCallback;
import lib.async.task.core.SuccessCallback;
import lib.async.task.core.TaskRunner;
import lib.ui.dialog.AlertDialogCompat;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.YouZanKeAppLike;

import java.util.concurrent.Callable;

public class SettingsFragment extends NoBarFragment {

    public void initTitle() {
        setTitle(R.string.setting);
    }

    public void openAboutUs() {
        AboutUsFragmentWrapper.builder().build().showAsActivity();
    }

    public void confirmClearCache() {
        if (DialogHelper.isActivityGone(getActivity())) {
            return;
        }

        AlertDialogCompat.AlertDialogBuilder dialogBuilder = DialogHelper.createNonCancelableDialogFromResId(getActivity(), R.string.msg_confirm_to_clean);
        dialogBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                dialog.dismiss();
                TaskRunner task = TaskRunner.create(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        showProgressBar();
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
                task.caller = SettingsFragment.this;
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

    public void openHelpPage() {
        ImNotificationSettingScreen.newInstance().build().showAsActivity();
    }

    public void rateApp() {
        Uri uri = Uri.parse("market://details?id="
                + YouZanKeAppLike.get().getApplication().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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
        return "setting";
    }

}
