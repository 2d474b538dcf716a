package com.youzan.hotpatch.service;

import android.util.Log;

import com.tencent.tinker.lib.service.AbstractResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.youzan.lanvalio.receiver.PatchResultReceiver;

/**
 * The patch engine's result service: started when a patch has been merged (or failed to merge). It hands the
 * result to PatchResultReceiver, which reports it to LanvaLioManager: success is code -1000001 with
 * message "Success".
 */
public class DefaultPatchResultService extends AbstractResultService {
    public static final int CODE_SUCCESS = -1000001;

    /** Debug logging of results. */
    public static boolean debug = false;

    @Override
    public void onPatchResult(PatchResult result) {
        if (result == null) {
            return;
        }
        int code = result.isSuccess ? CODE_SUCCESS : -1;
        String message = result.isSuccess ? "Success" : String.valueOf(result.e);
        if (debug) {
            Log.i("DefaultPatchResultService", "patch result " + code + " " + message);
        }
        PatchResultReceiver.sendPatchError(code, message, getApplicationContext());
    }
}
