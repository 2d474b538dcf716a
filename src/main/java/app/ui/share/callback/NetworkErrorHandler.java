/*
 * Callback that shows the toast_check_network_state string resource as a toast whenever its action
 * fires.
 */
package app.ui.share.callback;

import app.common.util.ToastUtils;
import app.share.ActionCallback;

import com.youzan.mobile.youzanke.R;

/**
 * Desc: 处理分享的网络错误
 */

public class NetworkErrorHandler implements ActionCallback {

    @Override
    public void onAction() {
        ToastUtils.showToastResource(R.string.toast_check_network_state);
    }
}
