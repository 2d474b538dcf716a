package app.lanvalio.tinker;

import android.content.Context;

import com.tencent.tinker.lib.listener.DefaultPatchListener;

/** The patch engine's listener for received patches. */
public class PatchListener extends DefaultPatchListener {
    public PatchListener(Context context) {
        super(context);
    }
}
