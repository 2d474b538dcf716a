/*
 * Stand-in for Tinker's DefaultPatchReporter (Tinker is not served).
 */
package com.tencent.tinker.lib.reporter;

import android.content.Context;

public class DefaultPatchReporter {
    public final Context context;

    public DefaultPatchReporter(Context context) {
        this.context = context;
    }
}
