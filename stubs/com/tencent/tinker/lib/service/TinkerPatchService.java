/*
 * Stand-in for Tinker's TinkerPatchService (Tinker is not served): runs the patch processor on a received patch
 * file and starts the result service with the outcome.
 */
package com.tencent.tinker.lib.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.tencent.tinker.lib.patch.UpgradePatch;

/**
 * Runs upgradePatchProcessor on the intent's path, times it and sends the result to
 * resultServiceClass; nothing runs until both statics are set.
 */
public class TinkerPatchService extends IntentService {
    public static final String PATCH_PATH_EXTRA = "patch_path_extra";

    public static UpgradePatch upgradePatchProcessor;
    public static Class<? extends AbstractResultService> resultServiceClass;

    public TinkerPatchService() {
        super("TinkerPatchService");
    }

    public static void runPatchService(Context context, String path) {
        context.startService(new Intent(context, TinkerPatchService.class).putExtra(PATCH_PATH_EXTRA, path));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || upgradePatchProcessor == null || resultServiceClass == null) {
            return;
        }
        String path = intent.getStringExtra(PATCH_PATH_EXTRA);
        long begin = SystemClock.elapsedRealtime();
        PatchResult result = new PatchResult();
        result.rawPatchFilePath = path;
        result.isSuccess = upgradePatchProcessor.tryPatch(this, path, result);
        result.costTime = SystemClock.elapsedRealtime() - begin;
        AbstractResultService.runResultService(this, result, resultServiceClass.getName());
    }
}
