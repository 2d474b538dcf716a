/*
 * Carries a patch result through a broadcast: sendPatchError packs a code and a message as extras
 * addressed to this receiver, and onReceive unpacks them and reports them to the LanvaLioManager
 * singleton.
 */
package com.youzan.lanvalio.receiver;

import app.lanvalio.LanvaLioManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class PatchResultReceiver extends BroadcastReceiver {

    public static void sendPatchError(int errorCode, String errorMsg, Context context) {
        Intent intent = new Intent(context, PatchResultReceiver.class);
        intent.putExtra("patch_error_code", errorCode);
        intent.putExtra("patch_error_msg", errorMsg);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        int errorCode = bundle.getInt("patch_error_code");
        // A zero code, which getInt also returns when the extra is absent, drops the broadcast
        // unreported, and so does an empty message.
        if (errorCode == 0) {
            return;
        }

        String errorMsg = bundle.getString("patch_error_msg");
        if (TextUtils.isEmpty(errorMsg)) {
            return;
        }

        // Success needs both -1000001 and the exact text "Success"; -1000001 with any other
        // message is reported as a failure.
        if (errorCode == -1000001 && errorMsg.equals("Success")) {
            LanvaLioManager.instance.onPatchResult(true, errorCode, errorMsg);
        } else {
            LanvaLioManager.instance.onPatchResult(false, errorCode, errorMsg);
        }
    }
}
