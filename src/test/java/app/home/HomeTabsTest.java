package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.common.util.IntentUtils;
import app.user.profile.UserCenterFragment;

import com.youzan.mobile.youzanke.AppTestBase;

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
}
