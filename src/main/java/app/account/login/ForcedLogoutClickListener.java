/*
 * Handles the confirm button of the forced-logout dialog. It reports the click to VdsAgent and
 * dismisses the dialog, which fires ForcedLogoutDismissListener; the activity argument is not
 * kept.
 */
package app.account.login;

import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ForcedLogoutClickListener implements DialogInterface.OnClickListener {
  public ForcedLogoutClickListener(ForcedLogoutActivity forcedLogoutActivity) {
  }

  @Override @Instrumented public void onClick(DialogInterface dialogInterface, int i) {
    VdsAgent.onClick(this, dialogInterface, i);
    dialogInterface.dismiss();
  }
}
