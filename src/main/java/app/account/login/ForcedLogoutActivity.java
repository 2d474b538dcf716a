/*
 * Shows a forced-logout dialog, and the static dialogShowing flag keeps more than one instance
 * from presenting it; an instance created while the flag is set finishes at once. Confirming
 * dismisses the dialog, and the dismiss listener refreshes the account before onDialogDismissed
 * cancels notification 7 and clears the push_forced_logout_dialog preference. The flag is reset on
 * pause and destroy, and startSingleLogin checks it, so the single-login screen opens only while
 * no dialog is up.
 */
package app.account.login;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.core.activity.BaseActivity2;
import app.common.util.DialogHelper;
import app.common.util.PrefsStore;
import com.youzan.mobile.immersionbar.ImmersionBar;
import androidx.appcompat.app.AlertDialog;

import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.business.account.ui.SingleLoginActivity_;

public class ForcedLogoutActivity extends BaseActivity2 {
  /**
   * Shared by all instances; set in onCreate and cleared in onPause and onDestroy.
   */
  public static boolean dialogShowing;

  public static void dismissDialog(ForcedLogoutActivity activity) {
    activity.onDialogDismissed();
  }

  @Override public void initStatusBar() {
    super.initStatusBar();
    ImmersionBar statusBar = ImmersionBar.with(this);
    statusBar.statusBarDarkFont(true);
    statusBar.fitsSystemWindows(true);
    statusBar.statusBarColor(R.color.white);
    statusBar.statusBarDarkFont(true, 0.0F);
    statusBar.init();
  }

  public final void onDialogDismissed() {
    NotificationManager manager =
      (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    manager.cancel(7);
    PrefsStore.DEFAULT.setValue("push_forced_logout_dialog", false);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (!dialogShowing) {
      dialogShowing = true;
      // The isFinishing check avoids showing a dialog on an activity that is already closing.
      if (!isFinishing()) {
        AlertDialog.Builder builder =
          DialogHelper.createDialogFromResId(this, R.string.msg_forced_logout);
        builder.setPositiveButton(R.string.confirm, new ForcedLogoutClickListener(this));
        builder.setOnDismissListener(new ForcedLogoutDismissListener(this));
        builder.show();
      }
    } else {
      finish();
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    dialogShowing = false;
  }

  @Override public void onPause() {
    super.onPause();
    dialogShowing = false;
  }

  public static void startSingleLogin(Context context, boolean singleTask) {
    if (!dialogShowing) {
      Intent intent = new Intent(context, SingleLoginActivity_.class);
      // NEW_TASK lets the start succeed when the context is not an Activity.
      if (singleTask) intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
      PrefsStore.DEFAULT.setValue("push_forced_logout_dialog", false);
    }
  }
}
