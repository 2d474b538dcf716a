/*
 * fetch sends the device info, plus the app version, package, flavor, device id and loaded patch
 * version, to PatchApi.fetchPatch. When the answer offers a newer patch, download starts a
 * FileDownloadTask on the API client's executor, with a PatchDownloadRequest as its download
 * callback. The Callback given to the constructor is kept in a field for the download's outcome.
 */
package app.lanvalio;

import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.lanvalio.model.AppInfo2;
import app.lanvalio.model.PatchItem;
import app.lanvalio.net.ApiClient;
import app.lanvalio.net.ApiResponse;
import app.lanvalio.net.FileDownloadTask;

/** Asks the patch server for a patch newer than the loaded one and downloads it to the patch path. */
public class PatchFetcher {

    public interface Callback {
        void onDownloaded(PatchItem patch, String path);

        void onFailure(PatchItem patch, int code, String message);
    }

    public final AppInfo2 patchInfo;
    public final Map<String, String> deviceInfo;
    public final PatchApi patchApi;
    public final String patchPath;
    public final Callback callback;

    public PatchFetcher(AppInfo2 patchInfo, Map<String, String> deviceInfo, PatchApi patchApi, String patchPath, Callback callback) {
        this.patchInfo = patchInfo;
        this.deviceInfo = deviceInfo;
        this.patchApi = patchApi;
        this.patchPath = patchPath;
        this.callback = callback;
    }

    public void fetch() {
        // This copies into a new map, so the added keys leave the shared deviceInfo map untouched;
        // same-named device entries are overwritten here.
        HashMap<String, String> params = new HashMap<>(deviceInfo);
        params.put("version_name", patchInfo.versionName);
        params.put("package_name", patchInfo.packageName);
        params.put("flavor", patchInfo.flavor);
        params.put("device_id", patchInfo.deviceId);
        params.put("loaded_patch_version", String.valueOf(patchInfo.loadedPatchVersion));
        patchApi.fetchPatch(params, new ApiClient.ResponseCallback<ApiResponse<PatchItem>>() {
            @Override
            public <M> void onSuccess(M response) {
                PatchItem patch = (PatchItem) response;
                // Only a strictly newer version downloads. With 3 loaded, an offered 3 is ignored
                // and 4 downloads; an equal or older offer ends silently.
                if (patch.version > patchInfo.loadedPatchVersion) {
                    download(patch);
                }
            }

            @Override
            public void onError(Throwable error) {
                // Any failure, including PatchApi's error for a missing api setting, is only
                // logged; nothing is retried or reported to the server.
                Log.i("PatchFetcher", "no patch: " + error.getMessage());
            }
        });
    }

    public void download(PatchItem patch) {
        new File(patchPath).getParentFile().mkdirs();
        // The file is written beside its target first. For example, files/patch/patch.apk
        // downloads to files/patch/patch.apk.tmp.
        PatchDownloadRequest request = new PatchDownloadRequest(this, patch, patchPath + ".tmp", patchPath);
        patchApi.client.executor.execute(new FileDownloadTask(patchApi.client, patch.url, request.tempPath, request));
    }
}
