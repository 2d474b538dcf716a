package app.lanvalio.tinker;

import android.content.Context;

import com.tencent.tinker.lib.reporter.DefaultPatchReporter;

/** The patch engine's reporter of merge steps. */
public class PatchResultListener extends DefaultPatchReporter {
    public PatchResultListener(Context context) {
        super(context);
    }
}
