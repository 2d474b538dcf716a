package app.download.dialog;

import android.app.Dialog;

/**
 * The download prompt currently shown, so a new one can close it first.
 */
public class DialogManager {

    public static Dialog dialog;
}
