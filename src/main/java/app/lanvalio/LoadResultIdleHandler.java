/*
 * Runs once when the main thread's message queue goes idle. It then opens PatchActivity in
 * load-result mode, passing it the patch's load outcome and message.
 */
package app.lanvalio;

import android.content.Intent;
import android.os.MessageQueue;

import com.youzan.lanvalio.ui.PatchActivity;

/** Once the restarted app is idle, the patch debug screen shows whether the applied patch loaded. */
public class LoadResultIdleHandler implements MessageQueue.IdleHandler {
    public final PatchState state;
    public final boolean success;
    public final String message;

    public LoadResultIdleHandler(PatchState state, boolean success, String message) {
        this.state = state;
        this.success = success;
        this.message = message;
    }

    @Override
    public boolean queueIdle() {
        // FLAG_ACTIVITY_NEW_TASK is set because state.context may not be an Activity, and starting
        // an activity from another context needs a new task.
        Intent intent = new Intent(state.context, PatchActivity.class)
                .putExtra("key_is_load_result", true)
                .putExtra("result", success)
                .putExtra("message", message)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        state.context.startActivity(intent);
        // Returning false removes this handler from the queue, so the screen opens once rather
        // than on every idle.
        return false;
    }
}
