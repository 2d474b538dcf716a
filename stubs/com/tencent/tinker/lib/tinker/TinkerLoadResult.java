/*
 * Stand-in for Tinker's TinkerLoadResult (Tinker is not served): the loader's result code and cost, read from the
 * result intent the application got (ERROR_LOAD_OK = 0; without a code, ERROR_LOAD_GET_INTENT_FAIL = -10000).
 */
package com.tencent.tinker.lib.tinker;

import android.content.Context;
import android.content.Intent;

public class TinkerLoadResult {
    public int loadCode;
    public long costTime;

    public boolean parseTinkerResult(Context context, Intent intentResult) {
        loadCode = intentResult.getIntExtra("intent_return_code", -10000);
        costTime = intentResult.getLongExtra("intent_patch_cost_time", 0);
        Tinker.with(context).loaded = loadCode == 0;
        return loadCode == 0;
    }
}
