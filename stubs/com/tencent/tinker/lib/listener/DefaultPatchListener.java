/*
 * Stand-in for Tinker's DefaultPatchListener (Tinker is not served): a received patch file goes to the patch service.
 */
package com.tencent.tinker.lib.listener;

import android.content.Context;

import com.tencent.tinker.lib.service.TinkerPatchService;

import java.io.File;

public class DefaultPatchListener {
    public final Context context;

    public DefaultPatchListener(Context context) {
        this.context = context;
    }

    /** 0 when the patch service was started, -2 when the file does not exist. */
    public int onPatchReceived(String path) {
        if (path == null || !new File(path).isFile()) {
            return -2;
        }
        TinkerPatchService.runPatchService(context, path);
        return 0;
    }
}
