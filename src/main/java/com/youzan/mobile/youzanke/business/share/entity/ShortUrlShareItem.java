/*
 * Shares a link after trying to shorten it. share sends info.link to the URL-shortening endpoint,
 * then hands either the short URL or the original link to the subclass's toShare. A failed request
 * still shares with the original link and still reports success. So onShareFailed is reached only
 * when info is null or its link fails the non-empty check.
 */
package com.youzan.mobile.youzanke.business.share.entity;

import app.remote.rx.transform.RemoteTransformer;
import app.business.RemoteApi;
import app.business.CallbackSubscriber;
import app.business.JsonMapper;
import app.common.util.Logger2;
import app.common.util.StringUtils2;
import app.callback.FailureCallback;
import app.callback.SuccessCallback;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonObject;

public abstract class ShortUrlShareItem extends YZKShareHunterItem {

    public ShortUrlShareItem(int title, int icon) {
        super(title, icon);
    }

    @Override
    public void share(final Activity activity, final ShareInfo info, final YZKShareListener callback) {
        if (info != null && StringUtils2.isAllNotEmpty(info.link)) {
            String verifyKey = info.link;
            SuccessCallback<JsonObject> successCallback = new SuccessCallback<JsonObject>() {
                @Override
                public void onSuccess(JsonObject jsonObject, Bundle bundle) {
                    String url = info.link;
                    // Falls back to the long link when the response lacks short_url:
                    // {"short_url":"s"} shares s, while an empty object shares info.link.
                    if (null != jsonObject && jsonObject.has("short_url")) {
                        url = jsonObject.get("short_url").getAsString();
                    }
                    toShare(activity, info, url);
                    callback.onShareSuccess();
                }
            };
            FailureCallback failureCallback = new FailureCallback() {
                @Override
                public void onFailure(Throwable throwable, Bundle bundle) {
                    Logger2.logException("ERROR", throwable);
                    //透传link
                    toShare(activity, info, info.link);
                    callback.onShareSuccess();
                }
            };
            // The response passes through RemoteTransformer bound to the activity and then
            // JsonMapper. CallbackSubscriber then routes the outcome to either the success
            // callback or the failure callback.
            RemoteApi.getAppService().getShortUrl(verifyKey)
                    .compose(new RemoteTransformer<>(activity))
                    .map(new JsonMapper())
                    .subscribe(new CallbackSubscriber(activity, successCallback, failureCallback));
        } else {
            callback.onShareFailed();
        }
    }

    public abstract void toShare(Activity activity, ShareInfo info, String url);
}
