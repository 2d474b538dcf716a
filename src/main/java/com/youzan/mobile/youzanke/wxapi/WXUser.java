/*
 * Plain WeChat profile fields; @Keep keeps the class and its names through code shrinking.
 */
package com.youzan.mobile.youzanke.wxapi;

import androidx.annotation.Keep;

/**
 * A WeChat user's profile.
 */
@Keep
public class WXUser {
    public String openid;
    public String unionid;
    public String nickname;
    public int sex;
    public String headimgurl;
}
