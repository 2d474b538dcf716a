/*
 * Set as a prompt's show listener. When the prompt is shown it installs a dismiss listener that
 * clears DialogManager.dialog, but only while that field still refers to this prompt.
 */
package app.download.dialog;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Clears DialogManager's reference when its prompt goes away, once it has been shown.
 */
public class DialogShowListener implements DialogInterface.OnShowListener {

    public final Activity activity;

    public DialogShowListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow(final DialogInterface shown) {
        if (shown instanceof android.app.Dialog) {
            ((android.app.Dialog) shown).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // If a newer prompt has taken the field already, dismissing the old one leaves
                    // the newer reference in place.
                    if (DialogManager.dialog == shown) {
                        DialogManager.dialog = null;
                    }
                }
            });
        }
    }
}
