/*
 * Runs when the forced-logout dialog closes. It refreshes the account state, and only after the
 * refresh callback fires does it clear the notification and preference, bring the home screen
 * forward and finish the activity.
 */
package app.account.login;

import android.content.DialogInterface;
import android.content.Intent;

import app.login.flow.token.TokenRefresher;
import app.business.UserManager;
import com.youzan.mobile.youzanke.business.main.HomeActivity_;

public class ForcedLogoutDismissListener implements DialogInterface.OnDismissListener {
  public final ForcedLogoutActivity activity;

  public ForcedLogoutDismissListener(ForcedLogoutActivity activity) {
    this.activity = activity;
  }

  @Override public void onDismiss(DialogInterface dialog) {
    UserManager.accountState.refresh(new TokenRefresher.RefreshCallback() {
      @Override public void onRefreshFinish() {
        ForcedLogoutActivity.dismissDialog(activity);
        HomeActivity_.builder(activity).flags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT).start();
        // Finishing comes last, after the home screen start has been issued.
        activity.finish();
      }
    });
  }
}
