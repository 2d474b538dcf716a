/*
 * Shows short toasts and keeps the latest one in the static toast field. Every public entry point
 * ends in showToastOnMain. That method does nothing for a null context and otherwise hands the
 * work to YouZanKeAppLike.get().runOnUiThread.
 */
package app.common.util;

import android.content.Context;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.youzan.mobile.youzanke.YouZanKeApp;
import com.youzan.mobile.youzanke.YouZanKeAppLike;

public class ToastUtils {

    public static Toast toast;

    public static void showToast(String msg) {
        ToastUtils.showToastOnMain(YouZanKeAppLike.app(), msg);
    }

    public static void showToastResource(int resId) {
        YouZanKeApp app = YouZanKeAppLike.app();
        // The app is null-checked before its string is resolved. showToast passes the app on
        // unchecked and relies on the context check in showToastOnMain.
        if(app != null){
            ToastUtils.showToastOnMain(app, ResourceUtils.getString(resId));
        }
    }

    public static void showToastOnMain(final Context context, final String msg) {
        if(context == null) return ;

        YouZanKeAppLike.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The field is overwritten on each toast, so it refers only to the most recent
                // one.
                toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                toast.show();
                if (VdsAgent.isRightClass("android/widget/Toast", "show", "()V", "android/widget/Toast")) {
                    VdsAgent.showToast(toast);
                }
            }
        });
    }
}
