/*
 * Dialog button listener that opens this app's system details settings screen, then notifies the
 * callback through onRationalePositive.
 */
package app.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public final class RationalePositiveListener implements DialogInterface.OnClickListener {

  public final Activity activity;
  public final Object host;
  public final RationaleCallback callback;

  public RationalePositiveListener(Activity activity, Object host, RationaleCallback callback) {
    this.activity = activity;
    this.host = host;
    this.callback = callback;
  }

  @Override
  @Instrumented
  public void onClick(DialogInterface dialog, int which) {
    VdsAgent.onClick(this, dialog, which);
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    // The package URI points the settings screen at the activity's own package.
    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
    // The screen is started from host so that its result comes back there with request code 16061.
    // A host that is none of the three types starts nothing, though the callback still runs.
    if (host instanceof Activity) {
      ((Activity) host).startActivityForResult(intent, 16061);
    } else if (host instanceof Fragment) {
      ((Fragment) host).startActivityForResult(intent, 16061);
    } else if (host instanceof android.app.Fragment) {
      ((android.app.Fragment) host).startActivityForResult(intent, 16061);
    }

    if (callback != null) {
      callback.onRationalePositive();
    }
  }
}
