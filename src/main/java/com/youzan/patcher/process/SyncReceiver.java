/*
 * Broadcasts a patch configuration and, on receipt, checks it and stores it in private
 * SharedPreferences. sendPatchSync puts the Config under "SYNC_CONTENT" with the sync action, and
 * onReceive reads it back. A config is dropped when it is another Parcelable type, has an empty
 * path, or fails AppHelper.verifyPatchSignature. A surviving config is written as path, md5,
 * version code and a has-new flag set to true. sendPatchSync never sets "SYNC_TYPE", so its
 * broadcasts arrive with flag 0 and keep the sender's md5 and version code.
 */
package com.youzan.patcher.process;

import app.util.AppHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.youzan.patcher.PatchConfig;

import java.io.File;

final public class SyncReceiver extends BroadcastReceiver {

    /**
     * Sends an implicit broadcast, so only receivers registered for this action string get the
     * config.
     */
    public static void sendPatchSync(Context context, PatchConfig.Config data) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("SYNC_CONTENT", data);
        intent.putExtras(bundle);
        intent.setAction("com.youzan.patcher.PATCH_SP_SYNC_RECEIVED");
        context.sendBroadcast(intent);
        Log.i("YZ-PATCHER", "Send patch sync broadcast");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Parcelable object = intent.getParcelableExtra("SYNC_CONTENT");
        // With no "SYNC_TYPE" extra, this defaults to 0.
        int flag = intent.getIntExtra("SYNC_TYPE", 0);

        PatchConfig.Config config = null;
        // A missing extra is null and fails instanceof, leaving config null so nothing is written.
        if (object instanceof PatchConfig.Config) {
            config = (PatchConfig.Config) object;
            if (!TextUtils.isEmpty(config.path)) {
                File patch = new File(config.path);
                // A failed signature check nulls the config, so an unverified patch path never
                // reaches the preferences.
                if (!AppHelper.verifyPatchSignature(context, patch)) {
                    config = null;
                }
                else {
                    // A non-zero sync type asks for md5 and version code to be refreshed
                    if (flag != 0) {
                        config.md5 = AppHelper.fileMd5(patch);
                        config.versionCode = AppHelper.getAppVersionCode(context);
                    }
                }
            }
            else {
                config = null;
            }
        }

        if (config != null) {
            Context applicationContext = context.getApplicationContext();
            // Falls back to the receiving context if getApplicationContext returns null.
            applicationContext = applicationContext != null ? applicationContext : context;
            SharedPreferences.Editor editor = applicationContext.getSharedPreferences("patch_configure", Context.MODE_PRIVATE)
                    .edit();

            editor.putString("patch_path", config.path);
            editor.putString("patch_md5", config.md5);
            editor.putBoolean("patch_has_new", true);
            editor.putInt("app_version_code", config.versionCode);
            // commit writes synchronously on the receiver's thread before the log line runs.
            editor.commit();

            Log.i("YZ-PATCHER", "Receive valid patch sync broadcast");
        }
    }
}
