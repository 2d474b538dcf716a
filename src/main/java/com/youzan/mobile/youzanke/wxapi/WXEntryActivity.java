/*
 * Receives WeChat's callbacks through the IWXAPI created for the app's WeChat id, and turns each
 * response into an app-wide event before closing. An authorization response posts its code only
 * when it succeeded; any other response posts its transaction whether it succeeded or not.
 * Requests from WeChat are not handled, and the screen closes in every case.
 */
package com.youzan.mobile.youzanke.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youzan.mobile.youzanke.medium.event.WXLoginEvent;
import com.youzan.mobile.youzanke.medium.event.WXReqFinishEvent;

import app.common.util.EventBus;
import app.login.wechat.WeChatAuth;

/**
 * WeChat calls back here after a login, share or card request: a granted login posts its code as
 * {@link WXLoginEvent}; every finished request posts its transaction as {@link WXReqFinishEvent}.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WeChatAuth.WX_APP_ID);
        // An intent that WeChat's API does not recognise is not handled, so the screen closes at
        // once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that getIntent() returns this newer intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                EventBus.post(new WXLoginEvent(((SendAuth.Resp) resp).code));
            }
        } else {
            EventBus.post(new WXReqFinishEvent(resp.transaction));
        }
        finish();
    }
}
