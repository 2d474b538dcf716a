/*
 * Opens the debug settings activity and calls the preference listeners directly instead of tapping
 * rows. Turning the spider switch off must clear SpiderMan.enabled and store false under
 * pref_key_spider_enable. Clicking the splash row must start the launcher activity.
 */
package com.youzan.mobile.youzanke.business.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.preference.Preference;

import app.common.util.PrefsStore;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.business.main.LauncherActivity_;
import com.youzan.spiderman.cache.SpiderMan;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The debug settings screen: the offline-cache switch turns SpiderMan off and keeps it; "show splash" relaunches. */
public class DebugSettingTest extends AppTestBase {

    @Test
    @SuppressWarnings("deprecation")
    public void spiderSwitchAndSplashRelaunch() throws Exception {
        // Forced on first, so the false checked below comes from the switch and not from an
        // earlier state.
        SpiderMan.enabled = true;
        DebugSettingActivity debug = launch(new Intent(RuntimeEnvironment.getApplication(), DebugSettingActivity.class));

        Preference spider = debug.findPreference("switch_to_spider_enable");
        spider.getOnPreferenceChangeListener().onPreferenceChange(spider, Boolean.FALSE);
        assertFalse(SpiderMan.enabled);
        // The default here is true, so the assert passes only if false was actually stored.
        assertFalse(PrefsStore.DEFAULT.getBoolean("pref_key_spider_enable", true));

        Preference splash = debug.findPreference("pref_key_show_splash");
        splash.getOnPreferenceClickListener().onPreferenceClick(splash);
        assertEquals(LauncherActivity_.class.getName(), nextStarted(debug).getComponent().getClassName());
    }
}
