/*
 * Stand-in for Tinker's ShareTinkerInternals (Tinker is not served): whether this is the app's main process.
 */
package com.tencent.tinker.loader.shareutil;

import android.app.Application;
import android.content.Context;

public class ShareTinkerInternals {
    public static boolean isInMainProcess(Context context) {
        String process = Application.getProcessName();
        return process == null || process.equals(context.getPackageName());
    }
}
