package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.common.util.IntentUtils;
import app.user.profile.UserCenterFragment;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.business.main.HomeActivity_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Home with its bottom tabs: a tab intent (push "open tab", scheme mars://home) opens home on the named tab. */
public class HomeTabsTest extends AppTestBase {

    @Test
    public void tabIntentOpensHomeOnTheNamedTab() throws Exception {
        SplashActivity home = launch(IntentUtils.createTabIntent(RuntimeEnvironment.getApplication(), "uc"));
        assertEquals(2, home.mainFragment.currentIndex);
        assertTrue(home.mainFragment.getCurrentFragment() instanceof UserCenterFragment);
    }

    @Test
    public void pushToPageOpensHomeOnItsTab() throws Exception {
        // what a tapped "go to native view" push opens (PushMessageReceiver2)
        Intent push = new Intent(RuntimeEnvironment.getApplication(), HomeActivity_.class);
        push.putExtra("from_push", true);
        push.putExtra("action", "to_page");
        push.putExtra("page", "uc");
        SplashActivity home = launch(push);
        Intent tab = nextStarted(home);
        while (tab != null && tab.getComponent() == null) {
            tab = nextStarted(home); // the permission requests home makes
        }
        SplashActivity onTab = launch(tab);
        assertEquals(2, onTab.mainFragment.currentIndex);
    }
}
