/*
 * Stand-in for Tinker's DefaultLoadReporter (Tinker is not served): logs the load result.
 */
package com.tencent.tinker.lib.reporter;

import android.content.Context;

import com.tencent.tinker.lib.util.TinkerLog;

import java.io.File;

/**
 * Only logs the load result through TinkerLog, nothing else.
 */
public class DefaultLoadReporter {
    public final Context context;

    public DefaultLoadReporter(Context context) {
        this.context = context;
    }

    public void onLoadResult(File patchDirectory, int loadCode, long cost) {
        TinkerLog.i("Tinker.DefaultLoadReporter", "patch loadReporter onLoadResult: patch load result, path:%s, code: %d, cost: %dms",
                patchDirectory, loadCode, cost);
    }
}
