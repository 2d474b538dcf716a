/*
 * Builds javascript: URL strings that call window.YouzanJSBridge.trigger with an event name and a
 * payload.
 */
package app.common.util;

import com.google.gson.JsonObject;
import com.youzan.mobile.youzanke.business.account.User;

import app.business.UserManager;

/**
 * JSBridge脚本
 */
public class JsonBridgeScripts {

    /**
     * 创建用户信息脚本
     */
    public static String buildUserInfoScript() {
        // With no logged-in user the result is an empty string, so there is no script to run.
        User user = UserManager.getLoggedInUser();

        if (user != null) {
            JsonObject userData = new JsonObject();
            userData.addProperty("telephone", user.getAccount());
            // Both telephone and user_id carry the account value.
            userData.addProperty("user_id", user.getAccount());
            userData.addProperty("avatar", user.getAvatar());
            userData.addProperty("nick_name", user.getNickName());
            userData.addProperty("gender", user.getGender());
            userData.addProperty("getByToken", true);
            userData.addProperty("token", UserManager.getToken());
            userData.addProperty("session_id", UserManager.getSessionId());
            // Gives javascript:window.YouzanJSBridge.trigger('userInfoReady', {...}); with the
            // JSON object inlined as an unquoted literal.
            return String.format("%s:%s('%s', %s);", "javascript", "window.YouzanJSBridge.trigger", "userInfoReady", JsonUtils.toJson(userData));
        }
        return "";
    }

    /**
     * 创建可分享内容的脚本
     */
    public static String buildShareScript(String shareDataStr) {
        // shareDataStr is placed between single quotes unchanged, so it must not contain an
        // unescaped single quote.
        return String.format("%s:%s('%s', '%s');", "javascript", "window.YouzanJSBridge.trigger", "shareData", shareDataStr);
    }
}
