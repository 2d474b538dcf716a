/*
 * Stand-in for Tinker's TinkerInstaller (Tinker is not served): hands a received patch to the patch listener.
 */
package com.tencent.tinker.lib.tinker;

import android.content.Context;

public class TinkerInstaller {
    public static void onReceiveUpgradePatch(Context context, String patchLocation) {
        Tinker.with(context).getPatchListener().onPatchReceived(patchLocation);
    }
}
