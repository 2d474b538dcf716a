/*
 * Registers an account on the local server and logs in through the password form. It then revokes
 * all of that admin's tokens on the server and calls the home data loader directly. The test polls
 * until the app is logged out and checks that the latest toast is the invalid-token message.
 */
package app.network.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.account.login.PswLoginActivity;
import app.account.login.PasswordLoginFragment;
import app.business.UserManager;
import app.lifecycle.business.home.data.loader.HomeDataLoader;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.YouZanKeAppLike;
import com.youzan.mobile.youzanke.business.account.ui.PswLoginActivity_;

import localserver.LocalServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The server drops the token: the next home data load logs the app out and says why. */
public class InvalidTokenLogoutTest extends AppTestBase {

    @Test
    public void invalidTokenLogsOut() throws Exception {
        LocalServer.get().account.register("13800000030", "+86", "Nick", "pass-thirty1");
        PswLoginActivity login = launch(PswLoginActivity_.intentBuilder(RuntimeEnvironment.getApplication())
                .setPhoneNumber("13800000030").get());
        PasswordLoginFragment form = (PasswordLoginFragment)
                login.getSupportFragmentManager().findFragmentById(R.id.frag_container);
        form.passwordInput.setText("pass-thirty1");
        form.submitButton.performClick();
        // Login completes asynchronously; up to five idle passes are allowed before the logged-in
        // check.
        for (int i = 0; i < 5 && !UserManager.isLoggedIn(); i++) {
            idle(0);
        }
        assertTrue(UserManager.isLoggedIn());

        // Revoking every token of the current admin id leaves the token the app holds unaccepted
        // by the server on the next request.
        LocalServer.get().account.revokeAll(UserManager.getCurrentAdminId());
        HomeDataLoader.load(YouZanKeAppLike.app());
        // Logout follows the loader's failed request, so this waits up to 5 s in 1 s steps.
        for (int i = 0; i < 5 && UserManager.isLoggedIn(); i++) {
            idle(1000);
        }

        assertFalse(UserManager.isLoggedIn());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_invalid_token),
                ShadowToast.getTextOfLatestToast());
    }
}
