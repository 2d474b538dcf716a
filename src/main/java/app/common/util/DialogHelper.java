/*
 * Makes AlertDialog builders holding a message, or a title and message, from a resource id or a
 * string, and leaves buttons and show() to the caller. showUpdateDialog is the one helper that
 * shows a dialog itself. It first checks that the activity is still usable, then builds on the
 * title-and-message builder.
 */
package app.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.medium.base.entity.UpdateMsg;

/**
 * Dialog辅助函数
 */
public class DialogHelper {

    /**
     * The caller still adds buttons and calls show(). Cancelability is left at the builder's
     * default.
     */
    public static AlertDialog.Builder createDialogFromResId(Context context, int dialogTextResId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(dialogTextResId);
        return builder;
    }

    public static AlertDialog.Builder createNonCancelableDialogFromResId(
            Context context, int dialogTextResId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Back press cannot dismiss this dialog, so the caller has to add a button that closes it.
        builder.setMessage(dialogTextResId).setCancelable(false);
        return builder;
    }

    public static AlertDialog.Builder createDialogWithMessage(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        return builder;
    }

    /**
     * 创建带标题和内容的对话框
     */
    public static AlertDialog.Builder createDialogWithTitleAndMessage(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setMessage(message);
        return builder;
    }

    public static boolean isActivityGone(Activity activity) {
        // True for a null or finishing activity. showUpdateDialog returns early in that case, so
        // no dialog is built for a window that is going away.
        return activity == null || activity.isFinishing();
    }

    /**
     * The update's title and content with a confirm; not cancelable when the upgrade is forced.
     */
    public static void showUpdateDialog(Activity activity, UpdateMsg updateMsg, DialogInterface.OnClickListener onConfirm) {
        if (isActivityGone(activity)) {
            return;
        }
        AlertDialog.Builder builder = createDialogWithTitleAndMessage(activity, updateMsg.getTitle(), updateMsg.getContent());
        // With isForceUpgrade() true, setCancelable gets false and no negative button is added,
        // leaving confirm as the only way out. The cancel button's null listener just dismisses
        // the dialog.
        builder.setCancelable(!updateMsg.isForceUpgrade());
        if (!updateMsg.isForceUpgrade()) {
            builder.setNegativeButton(R.string.cancel, null);
        }
        builder.setPositiveButton(R.string.confirm, onConfirm).show();
    }
}
