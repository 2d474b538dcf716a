/*
 * Callback that shows the app_is_not_install string resource as a toast whenever its action fires.
 */
package app.ui.share.callback;

import app.common.util.ToastUtils;
import app.share.AppNotInstalledCallback;

import com.youzan.mobile.youzanke.R;

/**
 * Desc: 处理App没有安装
 */

public class AppNotInstalledHandler implements AppNotInstalledCallback {

    @Override
    public void onAction() {
        ToastUtils.showToastResource(R.string.app_is_not_install);
    }
}
