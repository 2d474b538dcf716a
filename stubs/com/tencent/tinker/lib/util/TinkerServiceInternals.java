/*
 * Stand-in for Tinker's TinkerServiceInternals (Tinker is not served): whether this is the patch service's process.
 */
package com.tencent.tinker.lib.util;

import android.app.Application;
import android.content.Context;

public class TinkerServiceInternals {
    public static boolean isInTinkerPatchServiceProcess(Context context) {
        String process = Application.getProcessName();
        return process != null && process.endsWith(":patch");
    }
}
