package app.lanvalio;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.tinker.lib.tinker.TinkerInstaller;

import app.common.util.JsonUtils;
import app.util.PatchPrefs;

/**
 * The patch debug screen's state: a patch applied by hand, whether it merged and whether it loaded after the
 * restart. It is kept (as JSON under "debug_patch_state_info") so that the restarted app still knows it.
 */
public class PatchState {

    public static class Flags {
        /** A patch was applied from the debug screen: results go to that screen, not to the server. */
        public boolean active;
        public boolean applied;
        /** Merged, waiting for a restart to load. */
        public boolean pending;
        public boolean patched;
        public boolean loaded;
    }

    public final Context context;
    public Flags flags;
    public String patchPath;

    public PatchState(Context context) {
        this.context = context;
        String json = (String) PatchPrefs.get(context, "debug_patch_state_info", "");
        Flags saved = json.isEmpty() ? null : JsonUtils.fromJson(json, Flags.class);
        flags = saved != null ? saved : new Flags();
    }

    public void apply(String path) {
        patchPath = path;
        flags.active = true;
        flags.applied = true;
        flags.pending = false;
        flags.patched = false;
        flags.loaded = false;
        PatchPrefs.put(context, "debug_patch_state_info", JsonUtils.toJson(flags));
        TinkerInstaller.onReceiveUpgradePatch(context, path);
    }

    /** The merge result: kept, and told to the debug screen (LocalBroadcast com.youzan.app.PATCH_RESULT). */
    public void handleResult(boolean success, String message) {
        flags.patched = success;
        flags.pending = success;
        PatchPrefs.put(context, "debug_patch_state_info", JsonUtils.toJson(flags));
        Intent intent = new Intent("com.youzan.app.PATCH_RESULT").putExtra("result", success).putExtra("message", message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
