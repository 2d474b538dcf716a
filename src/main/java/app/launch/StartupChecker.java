/*
 * Reads the saved user settings from preferences and posts a SetupPage event when they parse into
 * a UserSetting.
 */
package app.launch;

import app.common.util.EventBus;
import app.common.util.JsonUtils;
import app.common.util.PrefsStore;
import app.common.util.StringUtils2;

import com.youzan.mobile.youzanke.medium.setting.entity.UserSetting;

/**
 * 启动时检测工具类
 */
public class StartupChecker {

    /**
     * Single shared instance, created when the class loads.
     */
    public static StartupChecker instance = new StartupChecker();

    /**
     * 检查是否完成配置
     */
    public void redirectIfSetupDone() {
        // 检查是否完成了初始化设置
        String json = PrefsStore.DEFAULT.prefs.getString("pref_key_user_setting", "");
        // Parsing happens only when StringUtils2.isAllEmpty returns true for the stored JSON. A
        // null parse result posts nothing.
        if (StringUtils2.isAllEmpty(json)) {
            UserSetting userSetting = JsonUtils.fromJson(json, UserSetting.class);
            if (userSetting != null) {
                EventBus.post(new SetupPage());
            }
        }
    }
}
