/*
 * Checks the first-run auto-search guide and its setting in order: the guide is due before
 * anything runs, tapping its open button marks it as shown and starts the settings activity, and
 * tapping the setting's row flips the switch from on to off together with the stored
 * associate-search flag that AutoSearchSettings reports.
 */
package com.youzan.mobile.zanim.frontend.quickreply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.Switch;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Auto-search guide (opened by the chat the first time): "turn it on" stops the guide and opens the setting,
 * where tapping the row turns the inline quick-reply search off.
 */
public class AutoSearchGuideTest extends AppTestBase {

    @Test
    public void guideLeadsToTheSettingThatTurnsInlineSearchOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(AutoSearchSettings.INSTANCE.shouldShowGuide(app));
        // The guide is launched directly here rather than from a chat.
        QuickReplyGuideActivity guide = launch(new Intent(app, QuickReplyGuideActivity.class));

        guide.findViewById(R.id.to_open).performClick();
        assertFalse(AutoSearchSettings.INSTANCE.shouldShowGuide(app));
        // The started intent is checked for its target before being launched by hand.
        Intent next = nextStarted(guide);
        assertNotNull(next);
        assertEquals(AutoSearchSettingsActivity.class.getName(), next.getComponent().getClassName());
        AutoSearchSettingsActivity settings = launch(next);
        Switch associate = settings.findViewById(R.id.associate_search_switch);
        assertTrue(associate.isChecked());

        settings.findViewById(R.id.associate_search).performClick();
        assertFalse(associate.isChecked());
        assertFalse(AutoSearchSettings.INSTANCE.associateSearchEnabled(app));
    }
}
