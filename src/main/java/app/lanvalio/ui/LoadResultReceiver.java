/*
 * Writes the merge message from PatchState.handleResult into the activity's resultText.
 */
package app.lanvalio.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.youzan.lanvalio.ui.PatchActivity;

/** Shows the merge result (com.youzan.app.PATCH_RESULT) on the patch debug screen. */
public class LoadResultReceiver extends BroadcastReceiver {
    public final PatchActivity activity;

    public LoadResultReceiver(PatchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing result extra reads as false and is treated as a failure.
        boolean success = intent.getBooleanExtra("result", false);
        activity.resultText.setText(intent.getStringExtra("message"));
        if (!success) {
            // The button becomes clickable again only after a failed merge, so the user can retry.
            activity.patchButton.setClickable(true);
        }
    }
}
