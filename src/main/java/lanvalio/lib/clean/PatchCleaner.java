package lanvalio.lib.clean;

import android.content.Context;

import java.io.File;

/**
 * Removes the installed hot patch: the patch loader's directory (files/tinker) is deleted, so the
 * next start runs without a patch.
 */
public class PatchCleaner {
    public static final String PATCH_DIR = "tinker";

    private final Context context;

    private PatchCleaner(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PatchCleaner of(Context context) {
        return new PatchCleaner(context);
    }

    public void clean() {
        delete(new File(context.getFilesDir(), PATCH_DIR));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
