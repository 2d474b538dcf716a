/*
 * Logs in through the password flow and records the stored access token. It then launches the
 * launcher and idles up to five passes until the account store holds a different token. The new
 * token must be one the local server maps to a user, and the app must still count as logged in.
 */
package app.login.flow.token;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.account.login.PasswordLoginTest;
import app.business.UserManager;

import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.business.main.LauncherActivity_;

import localserver.LocalServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** At start with a stored login, the launcher trades the refresh token for a new access token, which replaces the old. */
public class TokenRefreshTest extends AppTestBase {

    @Test
    public void launcherRefreshesTheStoredToken() throws Exception {
        PasswordLoginTest.loginWith("13800000050", "right-pass1");
        assertTrue(UserManager.isLoggedIn());
        String oldToken = ZanAccount.services().accountStore().token();

        launch(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity_.class));
        String newToken = oldToken;
        // Reading the token after each idle lets the loop stop as soon as the refresh lands; five
        // passes bound the wait.
        for (int i = 0; i < 5 && newToken.equals(oldToken); i++) {
            idle(0);
            newToken = ZanAccount.services().accountStore().token();
        }

        assertNotEquals(oldToken, newToken);
        // A user found for the new token shows the server issued it, rather than the value merely
        // changing on the device.
        assertNotNull(LocalServer.get().account.userForToken(newToken));
        assertTrue(UserManager.isLoggedIn());
    }
}
