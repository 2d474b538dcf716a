/*
 * Logs in through the password screen with the phone number prefilled, as the SMS code screen
 * passes it. loginWith registers the account with the password right-pass1 whatever password it is
 * given, so any other password yields a refused login. ForcedLogoutTest reuses it as its login
 * step.
 */
package app.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.business.UserManager;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.business.account.ui.PswLoginActivity_;

import localserver.LocalServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Password login, opened the way the SMS code screen opens it (with the phone number filled in). */
public class PasswordLoginTest extends AppTestBase {

    /** Registers a user with the password "right-pass1" on the server and logs in on the password screen. */
    public static PswLoginActivity loginWith(String phone, String password) throws Exception {
        LocalServer.get().account.register(phone, "+86", "Nick", "right-pass1");
        PswLoginActivity screen = launch(PswLoginActivity_.intentBuilder(RuntimeEnvironment.getApplication())
                .setPhoneNumber(phone).get());
        PasswordLoginFragment form = (PasswordLoginFragment)
                screen.getSupportFragmentManager().findFragmentById(R.id.frag_container);
        // The form is taken from frag_container, so the fragment must already be attached once the
        // activity is launched.
        form.passwordInput.setText(password);
        form.submitButton.performClick();
        // loginWith asserts nothing itself: it allows up to five idle passes and returns, leaving
        // the check to the caller.
        for (int i = 0; i < 5 && !UserManager.isLoggedIn(); i++) {
            idle(0);
        }
        return screen;
    }

    @Test
    public void rightPasswordLogsIn() throws Exception {
        PswLoginActivity screen = loginWith("13800000002", "right-pass1");
        assertTrue(UserManager.isLoggedIn());
        assertEquals("Nick", UserManager.getLoggedInUser().getNickName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        PswLoginActivity screen = loginWith("13800000003", "wrong-pass");
        assertFalse(UserManager.isLoggedIn());
        // A refused login must leave the screen open for another attempt.
        assertFalse(screen.isFinishing());
    }
}
