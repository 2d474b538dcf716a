/*
 * Finishes the hosting alert-dialog activity each time its dialog is dismissed, so the activity
 * does not stay open without its dialog.
 */
package app.push;

import android.content.DialogInterface;

import com.youzan.mobile.youzanke.business.push.PushMsgAlertDialogActivity;

public class PushMsgDismissListener implements DialogInterface.OnDismissListener {

    public final PushMsgAlertDialogActivity activity;

    public PushMsgDismissListener(PushMsgAlertDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
