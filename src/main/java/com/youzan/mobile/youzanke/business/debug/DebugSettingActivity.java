/*
 * Builds a debug settings screen from R.xml.debug_setting and attaches a handler to each
 * preference in onCreate. Most toggles keep their flag in PrefsStore.DEFAULT, and several of them
 * ignore the value the preference reports and flip the flag that is already saved. The other
 * entries send sample notifications that target HomeActivity_, start LauncherActivity_ or
 * SpiderTrackerActivity, route a typed URL through UrlNavigator, or reset a group of flags. The
 * two static apply helpers give the anonymous listeners a path to the instance setters by way of
 * DebugSettingActivity.this.
 */
package com.youzan.mobile.youzanke.business.debug;

import app.common.util.EventBus;
import app.common.util.JsonUtils;
import app.common.util.Logger2;
import app.common.util.NotificationHelper;
import app.common.util.PrefsStore;
import app.common.util.ResourceUtils;
import app.common.util.ToastUtils;
import app.common.util.UrlNavigator;
import app.settings.AppConfigHolder;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.YouZanKeAppLike;
import com.youzan.mobile.youzanke.business.main.HomeActivity_;
import com.youzan.mobile.youzanke.business.main.LauncherActivity_;
import com.youzan.mobile.youzanke.medium.event.AllWebViewCloseEvent;
import com.youzan.spiderman.cache.SpiderMan;

import java.util.HashMap;
import java.util.Map;

public class DebugSettingActivity extends PreferenceActivity {

    /**
     * Static entry point used by the no-cache listener, which passes DebugSettingActivity.this. It
     * delegates straight to setWebViewNoCache.
     */
    public static void applyWebViewNoCache(DebugSettingActivity activity, boolean isNoCache) {
        activity.setWebViewNoCache(isNoCache);
    }

    public final void setWebViewNoCache(boolean isNoCache) {
        // The flag is written before the event is posted, so any EventBus subscriber that reads
        // pref_key_web_view_no_cache while handling AllWebViewCloseEvent already sees the new
        // value.
        PrefsStore.DEFAULT.setValue("pref_key_web_view_no_cache", Boolean.valueOf(isNoCache));
        EventBus.post(new AllWebViewCloseEvent());
    }

    /**
     * Static entry point used by the switch_to_spider_enable listener. It only forwards to
     * setSpiderEnabled.
     */
    public static void applySpiderEnabled(DebugSettingActivity activity, boolean newEnabled) {
        activity.setSpiderEnabled(newEnabled);
    }

    /**
     * Only assigns SpiderMan.enabled and persists nothing; the change listener for
     * switch_to_spider_enable stores the value itself.
     */
    public final void setSpiderEnabled(boolean isEnabled) {
        SpiderMan.enabled = isEnabled;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // addPreferencesFromResource must run before any findPreference call below. findPreference
        // returns null for a key that is not in debug_setting, and every lookup here is
        // dereferenced without a check, so each key used in this method must exist in that XML.
        setTitle(R.string.debug_setting);

        addPreferencesFromResource(R.xml.debug_setting);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        final Preference clearWebViewCache = findPreference("remove_webview_cookies");
        clearWebViewCache.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The cache clearing happens on the application-wide YouZanKeAppLike instance. The
                // toast only confirms the click and does not wait for any result.
                YouZanKeAppLike.get().clearWebViewCache();
                ToastUtils.showToastResource(R.string.remove_webview_cookies);
                return true;
            }
        });

        final Preference switch2WebViewNoCache = findPreference("switch_to_webview_no_cache");
        // The default is seeded from the stored no-cache flag, with false when the key has never
        // been written.
        switch2WebViewNoCache.setDefaultValue(PrefsStore.DEFAULT.prefs.getBoolean("pref_key_web_view_no_cache", false));
        switch2WebViewNoCache.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // newValue is ignored and the negation of the saved flag is applied instead, so
                // every change toggles the stored value. For example, a saved false, or an unset
                // key, leads to setWebViewNoCache(true), which also posts AllWebViewCloseEvent.
                applyWebViewNoCache(DebugSettingActivity.this, !PrefsStore.DEFAULT.prefs.getBoolean("pref_key_web_view_no_cache", false));
                return true;
            }
        });

        final Preference weexConfigPreference = findPreference("enable_weex_config");
        // A missing pref_enable_weex_config counts as false here and in the listener below, so
        // both places agree on the starting state.
        boolean defaultValue = PrefsStore.DEFAULT.prefs.getBoolean("pref_enable_weex_config", false);
        Logger2.logDebug("TEST", "defaultValue %s", defaultValue);
        weexConfigPreference.setDefaultValue(defaultValue);
        weexConfigPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // This uses the same flip-the-saved-value pattern as the no-cache switch: newValue
                // is not read, and the stored flag becomes its own negation before AppConfigHolder
                // is consulted.
                boolean preValue = PrefsStore.DEFAULT.prefs.getBoolean("pref_enable_weex_config", false);
                PrefsStore.DEFAULT.setValue("pref_enable_weex_config", Boolean.valueOf(!preValue));
                AppConfigHolder.isWeexConfigEnabled();
                return true;
            }
        });

        final Preference webConfigPreference = findPreference("enable_web_config");
        // Unlike the weex flag, this one falls back to true. An unset key therefore reads as
        // enabled, and the first change stores false.
        boolean defaultValueConfig = PrefsStore.DEFAULT.prefs.getBoolean("pref_enable_web_config", true);
        Logger2.logDebug("TEST", "defaultValue %s", defaultValueConfig);
        webConfigPreference.setDefaultValue(defaultValueConfig);
        webConfigPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The fallback must stay true to match the default read above. Otherwise an unset
                // key would toggle from a different starting value than the one shown.
                boolean preValue = PrefsStore.DEFAULT.prefs.getBoolean("pref_enable_web_config", true);
                PrefsStore.DEFAULT.setValue("pref_enable_web_config", Boolean.valueOf(!preValue));
                AppConfigHolder.loadWebConfigEnabled();
                return true;
            }
        });


        final Preference showEditor = findPreference("switch_to_show_webview_url_editor");
        showEditor.setDefaultValue(PrefsStore.DEFAULT.prefs.getBoolean("pref_key_show_web_view_url_editor", false));
        showEditor.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // This switch stores newValue directly instead of flipping the saved flag. The
                // cast assumes the preference in the XML hands over a Boolean, and any other type
                // throws ClassCastException.
                PrefsStore.DEFAULT.setValue("pref_key_show_web_view_url_editor", (Boolean)newValue);
                return true;
            }
        });

        /**
         * HTTP 长连接开关，切换时不做处理
         */
        final Preference settingLongTimeConn = findPreference("switch_to_http_long_time");
        // The default is fixed at false and not read from PrefsStore, and the listener accepts
        // every change without storing anything here.
        settingLongTimeConn.setDefaultValue(false);
        settingLongTimeConn.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return true;
            }
        });
        /**
         * 发送一条打开网页的测试推送通知
         */
        final Preference pushFakeIntent = findPreference("push_fake_intent");
        pushFakeIntent.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The intent carries the same extras a push would (from_push, action, url and a
                // JSON context map), so HomeActivity_ can be exercised with a web-target push
                // without a real message.
                Intent intent = new Intent(DebugSettingActivity.this, HomeActivity_.class);
                intent.putExtra("from_push", true);
                intent.putExtra("action", "to_web");
                intent.putExtra("url", "https://app-host.example/mars/homepage");
                Map<String, String> context = new HashMap<>();
                context.put("ss","12121");
                context.put("aaa", "testttttt");
                // The context map is serialised with JsonUtils, so the receiver gets a JSON string
                // and not a Map extra.
                intent.putExtra("context", JsonUtils.toJson(context));
                // FLAG_ACTIVITY_CLEAR_TOP makes an existing HomeActivity_ in the task receive the
                // intent, with the activities above it finished, instead of a second copy being
                // stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The title is passed as an empty string, and the remaining arguments go to
                // NotificationHelper unchanged.
                NotificationHelper.showNotification(DebugSettingActivity.this, intent, "", "Test Intent \uD83D\uDE13\uD83D\uDC4C\uD83D\uDE02\uD83D\uDC4E Biu~~~", 1, true, false);
                return true;
            }
        });

         /**
         * 发送一条打开页面并带图片的测试推送通知
         */
        final Preference pushMsgAlert = findPreference("push_msg_alert");
        pushMsgAlert.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // This builds a page-target push (action to_page with a page name) in place of a
                // URL, which covers the other branch the receiver can take.
                Intent intent = new Intent(DebugSettingActivity.this, HomeActivity_.class);
                intent.putExtra("from_push", true);
                intent.putExtra("action", "to_page");
                intent.putExtra("page", "goodscollect");

                Map<String, String> context = new HashMap<>();
                context.put("ss", "testssssss");
                context.put("aaa", "testttttt");
                intent.putExtra("context", JsonUtils.toJson(context));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // This is the image variant of the helper. It receives a Chinese title, the same
                // body text and an image URL, and the remaining flags are passed through as given.
                NotificationHelper.showNotificationWithImage(DebugSettingActivity.this, intent, "测试", "Test Intent \uD83D\uDE13\uD83D\uDC4C\uD83D\uDE02\uD83D\uDC4E Biu~~~",1, true, true,"https://img.alicdn.com/imgextra/i3/2634051858/TB233SYXVuWBuNjSszbXXcS7FXa_!!2634051858-0-beehive-scenes.jpg_180x180xzq90.jpg_.webp");
                return true;
            }
        });

        final Preference guideReset = findPreference("pref_key_show_guide");
        guideReset.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // All five flags are set back to true in one click. The first key is the same
                // string as this preference's own key.
                PrefsStore.DEFAULT.setValue("pref_key_show_guide", Boolean.valueOf(true));
                PrefsStore.DEFAULT.setValue("pref_key_guide_found", Boolean.valueOf(true));
                PrefsStore.DEFAULT.setValue("pref_key_client_server", Boolean.valueOf(true));
                PrefsStore.DEFAULT.setValue("pref_key_shop_cart", Boolean.valueOf(true));
                PrefsStore.DEFAULT.setValue("pref_key_guide_search", Boolean.valueOf(true));
                return true;
            }
        });

        final Preference checkUpdate = findPreference("pref_key_check_update");
        checkUpdate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                return true;
            }
        });

        final Preference toSearch = findPreference("pref_key_to_search");
        toSearch.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                return true;
            }
        });

        final EditTextPreference switch2WeexUrlIp = (EditTextPreference) findPreference("switch_to_show_weex_url_ip_editor");
        // When weex_ip has never been saved, the summary and the edit field both start as an empty
        // string.
        String weexValue = PrefsStore.DEFAULT.prefs.getString("weex_ip", "");
        switch2WeexUrlIp.setSummary(weexValue);
        Logger2.logDebug("TEST", "weexValue %s", weexValue);
        switch2WeexUrlIp.setText(weexValue);
        switch2WeexUrlIp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String switch2WeexUrlIpStr = (String) newValue;
                // The typed string is saved under weex_ip and shown as the summary by hand.
                // Returning false stops the EditTextPreference from also persisting the text under
                // its own key, so weex_ip in PrefsStore stays the only copy.
                PrefsStore.DEFAULT.setValue("weex_ip", switch2WeexUrlIpStr);
                preference.setSummary(switch2WeexUrlIpStr);
                return false;
            }
        });

        final EditTextPreference switch2WebViewShowUrlGo = (EditTextPreference) findPreference("switch_to_show_webview_url_go");
        switch2WebViewShowUrlGo.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String switch2WebViewShowUrlGoStr = (String)newValue;
                // The typed text is routed as a URL using the preference's context. Returning
                // false keeps it from being saved, so the field does not retain the last URL.
                UrlNavigator.routeUrl(switch2WebViewShowUrlGoStr, switch2WebViewShowUrlGo.getContext());
                return false;
            }
        });
        final Preference pushLaunchActivity = findPreference("pref_key_show_splash");
        pushLaunchActivity.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // This opens LauncherActivity_ through its builder on top of this screen.
                LauncherActivity_.builder(DebugSettingActivity.this).start();
                return true;
            }
        });
        final Preference spiderEnable = findPreference("switch_to_spider_enable");
        // The initial state and the title come from the live SpiderMan.enabled field, not from
        // pref_key_spider_enable. The screen therefore shows what is in effect right now, even if
        // the saved pref differs.
        boolean enabled = SpiderMan.enabled;
        Logger2.logDebug("Debug", "SpiderMan enable %s", enabled);
        spiderEnable.setDefaultValue(enabled);
        spiderEnable.setTitle(ResourceUtils.getFormattedString(R.string.pref_key_spider_enable, enabled));
        spiderEnable.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // newValue is ignored and SpiderMan.enabled is flipped from its current value. The saved
                // pref and the title are then both read back from SpiderMan.enabled, so they match it
                // after the flip.
                applySpiderEnabled(DebugSettingActivity.this, !SpiderMan.enabled);
                PrefsStore.DEFAULT.setValue("pref_key_spider_enable", Boolean.valueOf(SpiderMan.enabled));
                spiderEnable.setTitle(ResourceUtils.getFormattedString(R.string.pref_key_spider_enable, SpiderMan.enabled));
                return true;
            }
        });

        final Preference clearSpiderDir = findPreference("pref_key_spider_clean");
        clearSpiderDir.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                return true;
            }
        });

        final Preference spiderTracker = findPreference("pref_key_spider_tracker");
        spiderTracker.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // This opens the SpiderTrackerActivity screen.
                Intent intent = new Intent(DebugSettingActivity.this, SpiderTrackerActivity.class);
                startActivity(intent);
                return true;
            }
        });

        final Preference spiderTrackerClean = findPreference("pref_key_spider_tracker_clean");
        spiderTrackerClean.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                return true;
            }
        });
    }
}
