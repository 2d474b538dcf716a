/*
 * report sends one stage result through PatchApi.report. Every value is turned into a string: the
 * patch id and version, stage, outcome, code and message, plus the device id and version name from
 * patchInfo. A failed send is only logged.
 */
package app.lanvalio;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import app.lanvalio.model.AppInfo2;
import app.lanvalio.net.ApiClient;
import app.lanvalio.net.ApiResponse;

/** Reports a patch stage (1 download, 2 merge, 3 load) and its outcome to the patch server. */
public class PatchReporter {
    public final Context context;
    public final AppInfo2 patchInfo;
    public final PatchApi patchApi;

    public PatchReporter(Context context, AppInfo2 patchInfo, PatchApi patchApi) {
        this.context = context;
        this.patchInfo = patchInfo;
        this.patchApi = patchApi;
    }

    public void report(int patchId, int stage, boolean success, int code, String message, int patchVersion) {
        HashMap<String, String> params = new HashMap<>();
        params.put("patch_id", String.valueOf(patchId));
        params.put("patch_version", String.valueOf(patchVersion));
        params.put("stage", String.valueOf(stage));
        params.put("success", String.valueOf(success));
        params.put("code", String.valueOf(code));
        // String.valueOf turns a null message into the text "null" rather than putting a null
        // value in the map.
        params.put("message", String.valueOf(message));
        params.put("device_id", patchInfo.deviceId);
        params.put("version_name", patchInfo.versionName);
        patchApi.report(params, new ApiClient.ResponseCallback<ApiResponse<Boolean>>() {
            @Override
            public <M> void onSuccess(M response) {
            }

            @Override
            public void onError(Throwable error) {
                // A failed report is only logged and not resent, so that stage's result never
                // reaches the server.
                Log.i("PatchReporter", "report not sent: " + error.getMessage());
            }
        });
    }
}
