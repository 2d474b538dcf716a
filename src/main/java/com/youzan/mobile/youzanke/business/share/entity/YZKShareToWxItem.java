/*
 * Builds a MiniProgramShareParams for the WX_SESSION platform and hands it to ShareDispatcher. The
 * share kind is a mini-program when info.type equals share_miniprogram and a web page otherwise.
 * Success is reported as soon as dispatch returns, and failure only when building or dispatching
 * throws an exception.
 */
package com.youzan.mobile.youzanke.business.share.entity;

import app.ui.share.callback.ShareCallbackAdapter;
import app.ui.share.callback.NetworkErrorHandler;
import app.ui.share.callback.AppNotInstalledHandler;
import app.common.util.Logger2;
import app.common.util.ResourceUtils;
import app.common.util.StringUtils2;
import app.share.ShareDispatcher;
import app.share.model.SharePlatform;
import app.share.model.ShareType;
import app.share.model.MiniProgramShareParams;

import android.app.Activity;

import com.youzan.mobile.youzanke.R;

/**
 * Item Share For Wx
 */
public class YZKShareToWxItem extends YZKShareHunterItem {

    public YZKShareToWxItem(int title, int icon) {
        super(title, icon);
    }

    @Override
    public void share(Activity activity, final ShareInfo info, YZKShareListener callback) {
        try {
            MiniProgramShareParams params = new MiniProgramShareParams();
            params.activity = activity;
            params.platform = SharePlatform.WX_SESSION;
            //判断是否为分享小程序
            if (StringUtils2.equals(info.type, "share_miniprogram")) {
                params.shareKind = ShareType.WX_MINI_APP;
                params.appId = "MINI_PROGRAM_USER_NAME";
                // Without a path, the mini-program path (imageUrl) keeps its default. Page url, title,
                // description and thumbnail below are set for both kinds.
                if (StringUtils2.isAllNotEmpty(info.path)) {
                    params.imageUrl = info.path;
                }
            } else {
                //分享网页
                params.shareKind = ShareType.WEB_PAGE;

            }
            params.webpageUrl = info.link;
            params.shareTitle = info.title;
            // An empty desc falls back to a fixed description string resource.
            if (StringUtils2.isAllNotEmpty(info.desc)) {
                params.shareDescription = info.desc;
            } else {
                params.shareDescription = ResourceUtils.getString(R.string.discovery_great_goods);
            }
            params.errorImageRes = R.drawable.app_icon;
            params.callbackAdapter = new ShareCallbackAdapter();
            // The same NetworkErrorHandler instance is assigned to both scene and targetScene.
            params.scene = params.targetScene = new NetworkErrorHandler();
            params.notInstalledCallback = new AppNotInstalledHandler();
            params.thumbUrl = info.imgUrl;
            ShareDispatcher.INSTANCE.share(params);
            // Reported as soon as ShareDispatcher.share returns without throwing, so success here
            // means only that the params were dispatched.
            callback.onShareSuccess();
        } catch (Exception e) {
            Logger2.logException("ERROR", e);
            callback.onShareFailed();
        }
    }
}
