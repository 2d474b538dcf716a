/*
 * Shows a push message as an alert dialog inside its own activity. show passes the message as JSON
 * under key_push_msg. onCreate parses it back and builds the dialog with the message title and
 * content, a confirm button and a dismiss listener, or finishes at once when there is nothing to
 * show. The static alertShown flag is set when a dialog opens and cleared on pause and destroy,
 * and it keeps a second launch from stacking another dialog.
 */
package com.youzan.mobile.youzanke.business.push;

import app.push.PushMsgDismissListener;
import app.push.PushMsgClickListener;
import app.ui.core.activity.BaseActivity2;
import app.common.util.DialogHelper;
import app.common.util.JsonUtils;
import app.common.util.Logger2;
import com.youzan.mobile.immersionbar.ImmersionBar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.youzan.mobile.youzanke.R;

/**
 * 需要弹出推送Dialog事，弹出Dialog的Activity
 */
public class PushMsgAlertDialogActivity extends BaseActivity2 {

    /**
     * Shared by all instances; while true, show returns early and onCreate finishes instead of
     * showing.
     */
    public static boolean alertShown = false;

    public PushMsg pushMsg;

    public static void show(Context context, boolean singleTop, PushMsg pushMsg) {
        if (alertShown) {
            return;
        }
        Intent intent = new Intent(context, PushMsgAlertDialogActivity.class);
        if (singleTop) {
            // The singleTop argument only adds FLAG_ACTIVITY_NEW_TASK, which Android requires when
            // starting an activity from a non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("key_push_msg", JsonUtils.toJson(pushMsg));
        context.startActivity(intent);
    }

    @Override
    public void initStatusBar() {
        super.initStatusBar();
        ImmersionBar data = ImmersionBar.with(this);
        data.fitsSystemWindows(true);
        data.keyboardEnable(true);
        data.statusBarColor(R.color.white);
        data.statusBarDarkFont(true, 0.0f);
        data.init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().getExtras() != null) {
            String pushMsgStr = getIntent().getStringExtra("key_push_msg");
            try {
                // Unparsable JSON is logged and leaves pushMsg null, so the check below finishes
                // the activity.
                pushMsg = JsonUtils.fromJson(pushMsgStr, PushMsg.class);
            } catch (Exception e) {
                Logger2.logException("ERROR", e);
            }
        }
        if (pushMsg != null && !alertShown) {
            alertShown = true;
            if (!isFinishing()) {
                AlertDialog.Builder ab = DialogHelper.createDialogWithMessage(this, pushMsg.getContent());
                String title = pushMsg.getTitle();
                ab.setTitle(title);
                ab.setPositiveButton(R.string.confirm, new PushMsgClickListener(this));
                ab.setOnDismissListener(new PushMsgDismissListener(this));
                ab.show();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        alertShown = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        alertShown = false;
    }
}
