/*
 * Gson-mapped account profile, each field bound to the snake_case JSON key in its @SerializedName;
 * adminId and gender stay 0 when their key is absent.
 */
package com.youzan.mobile.account.model;

import com.google.gson.annotations.SerializedName;

public class AccountInfoModel {
    @SerializedName("admin_id")
    public int adminId;

    @SerializedName("account")
    public String account;

    @SerializedName("mobile")
    public String mobile;

    @SerializedName("qq")
    public String qq;

    @SerializedName("weixin_id")
    public String weixinId;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("nick_name")
    public String nickName;

    @SerializedName("gender")
    public int gender;

    @SerializedName("words")
    public String words;
}
