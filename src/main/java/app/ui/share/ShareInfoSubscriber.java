/*
 * Receives the shop config response requested by ShareDialog.loadShareInfo and copies the shop's
 * avatar and title into the dialog's shareInfo as avatar and name.
 */
package app.ui.share;

import android.content.Context;

import app.network.error.ApiErrorSubscriber;

import com.youzan.mobile.youzanke.business.share.entity.ShareInfo;
import com.youzan.mobile.youzanke.business.shopmanage.remote.ShopConfigResponse;

import app.remote.exception.ApiException;

/**
 * Desc: 分享信息获取订阅者
 */

public class ShareInfoSubscriber extends ApiErrorSubscriber<ShopConfigResponse> {
    public final ShareDialog dialog;

    public ShareInfoSubscriber(ShareDialog dialog, Context context) {
        super(context);
        this.dialog = dialog;
    }

    @Override
    public void onNext(ShopConfigResponse mineResponse) {
        // A null response or null body leaves shareInfo unchanged; otherwise the fields are
        // written into the same object the dialog later passes to the share target.
        if (mineResponse != null && mineResponse.response != null) {
            ShareInfo shareInfo = dialog.shareInfo;
            shareInfo.avatar = mineResponse.response.avatar;
            shareInfo.name = mineResponse.response.title;
        }
    }

    @Override
    public void onError(ApiException error) {
        // Error handling is left entirely to ApiErrorSubscriber, and shareInfo keeps its previous
        // values.
        super.onError(error);
    }
}
