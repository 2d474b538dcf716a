/*
 * Dialog button listener that, after the VdsAgent click call, forwards the press to
 * onRationaleNegative; with a null callback the click does nothing more.
 */
package app.permission;

import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public final class RationaleNegativeListener implements DialogInterface.OnClickListener {

  public final RationaleCallback callback;

  public RationaleNegativeListener(RationaleCallback callback) {
    this.callback = callback;
  }

  @Override
  @Instrumented
  public void onClick(DialogInterface dialog, int which) {
    VdsAgent.onClick(this, dialog, which);

    if (callback != null) {
      callback.onRationaleNegative();
    }
  }
}
