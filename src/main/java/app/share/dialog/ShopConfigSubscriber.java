/*
 * Stores a fetched shop configuration on ShopManageFragment only when both the response and its
 * inner response field are non-null; otherwise the fragment keeps its previous shopConfig. Errors
 * are handled only by the base subscriber.
 */
package app.share.dialog;

import android.content.Context;

import com.youzan.mobile.youzanke.business.shopmanage.remote.ShopConfigResponse;

import app.remote.exception.ApiException;
import app.network.error.ApiErrorSubscriber;

public class ShopConfigSubscriber extends ApiErrorSubscriber<ShopConfigResponse> {
    public final ShopManageFragment fragment;

    public ShopConfigSubscriber(ShopManageFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onNext(ShopConfigResponse shopConfigResponse) {
        if (shopConfigResponse != null && shopConfigResponse.response != null) {
            fragment.shopConfig = shopConfigResponse;
        }
    }

    @Override
    public void onError(ApiException ex) {
        super.onError(ex);
    }
}
