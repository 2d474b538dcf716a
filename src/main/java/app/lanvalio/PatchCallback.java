package app.lanvalio;

import com.tencent.tinker.lib.tinker.TinkerInstaller;

import app.lanvalio.model.PatchItem;
import app.util.PatchPrefs;

/**
 * A downloaded patch is handed to the patch engine (its id and version kept for the result report); a failed
 * download is reported.
 */
public class PatchCallback implements PatchFetcher.Callback {
    public final LanvaLioManager manager;

    public PatchCallback(LanvaLioManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDownloaded(PatchItem patch, String path) {
        PatchPrefs.put(manager.context, "try_to_id", patch.id);
        PatchPrefs.put(manager.context, "try_to_version", patch.version);
        manager.reporter.report(patch.id, 1, true, -1000001, "Success", patch.version);
        TinkerInstaller.onReceiveUpgradePatch(manager.context, path);
    }

    @Override
    public void onFailure(PatchItem patch, int code, String message) {
        manager.reporter.report(patch.id, 1, false, code, message, patch.version);
    }
}
