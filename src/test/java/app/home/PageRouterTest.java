/*
 * Opens native pages by name through the PageRouter singleton and checks that each name starts
 * GeneralActivity hosting the matching fragment: "setting" hosts SettingFragment and "about_us"
 * hosts AboutUsFragment.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.settings.AboutUsFragment;
import app.settings.SettingFragment;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.medium.base.activity.GeneralActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Open a native page by name: the pages registered at start open as their own screen. */
public class PageRouterTest extends AppTestBase {

    /**
     * Pops the intent openPage started, requires it to target GeneralActivity, and launches it.
     * Callers then read the first fragment, assuming the page fragment is the only or first one
     * added.
     */
    private static FragmentActivity open(String page) throws Exception {
        PageRouter.getInstance().openPage(page);
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GeneralActivity.class.getName(), next.getComponent().getClassName());
        return launch(next);
    }

    @Test
    public void settingsAndAboutUsOpenByName() throws Exception {
        assertTrue(open("setting").getSupportFragmentManager().getFragments().get(0) instanceof SettingFragment);
        assertTrue(open("about_us").getSupportFragmentManager().getFragments().get(0) instanceof AboutUsFragment);
    }
}
