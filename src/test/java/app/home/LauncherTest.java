/*
 * With nobody logged in and no splash ad set up, launches the launcher and idles 1.5 s. It then
 * checks that the launcher started the home activity and that home, once launched, is not
 * finishing.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.business.main.HomeActivity_;
import com.youzan.mobile.youzanke.business.main.LauncherActivity_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The start: with nobody logged in, the launcher falls back to home when the splash ad does not load. */
public class LauncherTest extends AppTestBase {

    @Test
    public void launcherOpensHomeWithNobodyLoggedIn() throws Exception {
        LauncherActivity launcher = launch(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity_.class));
        // The 1.5 s idle lets the launcher finish waiting on the splash ad and start its next
        // screen.
        idle(1500);
        Intent next = nextStarted(launcher);
        assertNotNull("the launcher opened nothing", next);
        assertEquals(HomeActivity_.class.getName(), next.getComponent().getClassName());
        // Launching the intent and checking isFinishing shows home stays open rather than
        // forwarding elsewhere at once.
        assertFalse(((SplashActivity) launch(next)).isFinishing());
    }
}
