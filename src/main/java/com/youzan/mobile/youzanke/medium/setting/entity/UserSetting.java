package com.youzan.mobile.youzanke.medium.setting.entity;

import androidx.annotation.Keep;

/**
 * The user's initial setup, kept as JSON under "pref_key_user_setting"; its presence means the setup is done.
 */
@Keep
public class UserSetting {
}
