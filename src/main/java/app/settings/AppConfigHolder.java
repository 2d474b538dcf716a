/*
 * Keeps app configuration in static fields loaded from default preferences. One field is the init
 * config, stored as JSON under "pref_key_init_config"; another is a flag that gates web config.
 * saveInitConfig writes the JSON and then reloads it, so the static field matches what was stored.
 * getChannelUrl maps a numeric channel type to a URL from the init config's channel settings. It
 * returns "" when no config is loaded, when the flag is off, or when the type is not mapped.
 */
package app.settings;

import app.common.util.JsonUtils;
import app.common.util.Logger2;
import app.common.util.PrefsStore;
import app.common.util.StringUtils2;

import com.youzan.mobile.youzanke.business.setting.entity.ChannelConfig;
import com.youzan.mobile.youzanke.business.setting.entity.InitConfig;

public class AppConfigHolder {

    /**
     * Only the assignment in loadInitConfig is wrapped in this lock; getChannelUrl reads the field
     * without it.
     */
    public static final Object configLock = new Object();

    /**
     * Stays true until loadWebConfigEnabled runs. getChannelUrl reads it.
     */
    public static boolean webConfigEnabled = true;

    public static void loadWebConfigEnabled() {
        webConfigEnabled = PrefsStore.DEFAULT.prefs.getBoolean("pref_enable_web_config", true);
    }

    public static boolean isWeexConfigEnabled() {
        // Read from preferences on every call, with false as the default, so nothing is kept in
        // memory.
        return PrefsStore.DEFAULT.prefs.getBoolean("pref_enable_weex_config", false);
    }
    /**
     * init config may be changed during app running
     */
    public static InitConfig initConfig;

    /**
     * A missing or empty stored value keeps the previous config. If parsing throws, the exception
     * is logged and the web-config flag is not reloaded in that call.
     */
    public static void loadInitConfig() {
        try {
            String initConfigJson = PrefsStore.DEFAULT.prefs.getString("pref_key_init_config", "");
            if (StringUtils2.isNoneEmpty(initConfigJson)) {
                InitConfig init = JsonUtils.fromJson(initConfigJson, InitConfig.class);
                // A null parse result also keeps the previous config instead of clearing it.
                if (init != null) {
                    synchronized (configLock) {
                        initConfig = init;
                    }
                }
            }
            // The flag is refreshed here, after the init config, on each load that gets this far.
            loadWebConfigEnabled();
        } catch (Exception e) {
            Logger2.logException("ERROR", e);
        }

    }

    public static void saveInitConfig(InitConfig initConfig) throws NullPointerException {
        // Null is rejected before anything is written, so the stored JSON is never replaced by an
        // empty value.
        if (initConfig == null) {
            throw new NullPointerException("updateInitConfig initConfig can't be null");
        }
        PrefsStore.DEFAULT.setValue("pref_key_init_config", JsonUtils.toJson(initConfig));
        // Reloading reads the JSON back from preferences rather than assigning the argument
        // directly.
        loadInitConfig();
    }

    public static String getChannelUrl(int type) {
        String url = "";
        // All three conditions must hold; otherwise the initial "" is returned.
        if (initConfig != null
                && initConfig.getChannelConfig() != null
                && webConfigEnabled) {
            ChannelConfig config = initConfig.getChannelConfig();
            // For example, type 2 returns config.cart and type 20 returns config.goodsDetails.
            // Type 18, and any value outside 1 to 20, falls to the default and returns "".
            switch (type) {
                case 1:
                    url = config.home;
                    break;
                case 3:
                    url = config.category;
                    break;
                case 2:
                    url = config.cart;
                    break;
                case 4:
                    url = config.orderList;
                    break;
                case 8:
                    url = config.shop;
                    break;
                case 5:
                    url = config.forgetPwd;
                    break;
                case 20:
                    url = config.goodsDetails;
                    break;
                case 9:
                    url = config.tradeAddress;
                    break;
                case 10:
                    url = config.searchResult;
                    break;
                case 12:
                    url = config.shopSearchResult;
                    break;
                case 11:
                    url = config.shopSettled;
                    break;
                case 13:
                    url = config.rightsOrder;
                    break;
                case 6:
                    url = config.wscDownload;
                    break;
                case 14:
                    url = config.pfDownload;
                    break;
                case 15:
                    url = config.cashDownload;
                    break;
                case 7:
                    url = config.wxdDownload;
                    break;
                case 19:
                    url = config.maiJia;
                    break;
                case 16:
                    url = config.youzan;
                    break;
                case 17:
                    url = config.toDie;
                    break;
                default:
                    url = "";
                    break;
            }
        }
        return url;
    }
}
