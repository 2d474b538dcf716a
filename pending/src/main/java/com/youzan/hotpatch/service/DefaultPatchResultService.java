package com.youzan.hotpatch.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.youzan.lanvalio.receiver.PatchResultReceiver;

/**
 * Started by the patch service when a patch has been merged (or failed to merge). It hands the
 * result to PatchResultReceiver, which reports it to LanvaLioManager: success is code -1000001 with
 * message "Success".
 */
public class DefaultPatchResultService extends IntentService {
    public static final String EXTRA_SUCCESS = "patch_result_success";
    public static final String EXTRA_CODE = "patch_result_code";
    public static final String EXTRA_MESSAGE = "patch_result_message";
    public static final int CODE_SUCCESS = -1000001;

    /** Debug logging of results. */
    public static boolean d = false;

    public DefaultPatchResultService() {
        super("DefaultPatchResultService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        boolean success = intent.getBooleanExtra(EXTRA_SUCCESS, false);
        int code = success ? CODE_SUCCESS : intent.getIntExtra(EXTRA_CODE, -1);
        String message = success ? "Success" : intent.getStringExtra(EXTRA_MESSAGE);
        if (message == null) {
            message = "patch failed";
        }
        if (d) {
            Log.i("DefaultPatchResultService", "patch result " + code + " " + message);
        }
        PatchResultReceiver.sendPatchError(code, message, getApplicationContext());
    }
}
