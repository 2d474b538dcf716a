/*
 * Receives WeChat's payment callbacks through the IWXAPI created for the app's WeChat id. It posts
 * the result code of a pay response on the event bus, failure and cancel codes included, and
 * closes itself after any request or response.
 */
package com.youzan.mobile.youzanke.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youzan.mobile.youzanke.medium.event.WXAppPayResultEvent;

import app.common.util.EventBus;
import app.login.wechat.WeChatAuth;

/**
 * WeChat calls back here when a payment ends; its result code is posted as {@link WXAppPayResultEvent}.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WeChatAuth.WX_APP_ID);
        // Closes at once when the intent is not one that WeChat's API handles.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other types post nothing but still close the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.post(new WXAppPayResultEvent(resp.errCode));
        }
        finish();
    }
}
