/*
 * Wraps the WeChat OpenSDK: the constructor creates the API object and registers it under the
 * fixed app ID, isInstalled checks for the WeChat client, and login sends an authorization request
 * with the user-info scope.
 */
package app.login.wechat;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * 微信授权
 *
 */
public class WeChatAuth {
    public IWXAPI api;
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    public static HashMap<String, String> cache = new HashMap<>();

    public WeChatAuth(Context context) {
        api = WXAPIFactory.createWXAPI(context, WX_APP_ID);
        api.registerApp(WX_APP_ID);//注册
    }


    public boolean isInstalled() {
        return api.isWXAppInstalled();
    }

    /**
     * 微信登录
     */
    public void login() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // This fixed state string is sent with the request and can be matched when the
        // authorization result comes back.
        req.state = "mars_wx_login";
        api.sendReq(req);
    }
}
