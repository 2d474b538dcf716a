/*
 * Walks the SMS login from the chooser: the phone screen sends a code, the code screen in
 * frag_container takes the digits one at a time, and the real code is read from the local server's
 * record of sent messages. A correct code must log in with that phone and finish the phone screen;
 * a code altered in its last digit must not; and the resend button must appear only after the
 * countdown has run, then hide again after a resend.
 */
package app.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import app.business.UserManager;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.business.account.ui.ToLoginActivity_;

import localserver.LocalServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login chooser -> phone -> SMS code typed into the code boxes -> logged in with the user loaded. */
public class SmsCodeLoginTest extends AppTestBase {

    static final String PHONE = "13800000001";

    @Test
    public void smsCodeLogsInAndLoadsTheUser() throws Exception {
        ToLoginActivity chooser = launch(ToLoginActivity_.intentBuilder(RuntimeEnvironment.getApplication()).get());
        chooser.findViewById(R.id.layout_phone_login).performClick();
        PhoneLoginActivity phoneScreen = launch(nextStarted(chooser));
        phoneScreen.phoneInput.setText(PHONE);
        phoneScreen.findViewById(R.id.btn_send_code).performClick();
        // The code screen replaces the phone form only after the send is handled, so queued work
        // is run before it is looked up.
        idle(0);
        idle(0);

        SmsCodeLoginFragment codeScreen = (SmsCodeLoginFragment)
                phoneScreen.getSupportFragmentManager().findFragmentById(R.id.frag_container);
        assertNotNull("no code screen after sending the SMS", codeScreen);
        String code = LocalServer.get().account.lastSmsCode(PHONE);
        assertNotNull("no SMS code sent", code);
        // Each digit is appended separately, as typing would add it, and login is then expected
        // without pressing any button.
        for (char digit : code.toCharArray()) {
            codeScreen.codeInput.codeEdit.append(String.valueOf(digit));
        }
        // Up to five idle passes for the login to complete before the asserts.
        for (int i = 0; i < 5 && !UserManager.isLoggedIn(); i++) {
            idle(0);
        }

        assertTrue(UserManager.isLoggedIn());
        assertEquals(PHONE, UserManager.getLoggedInUser().getMobile());
        assertTrue(phoneScreen.isFinishing());
    }

    /** Chooser -> phone screen -> "send code": the code screen that waits for the code. */
    private static SmsCodeLoginFragment codeScreenFor(String phone) throws Exception {
        ToLoginActivity chooser = launch(ToLoginActivity_.intentBuilder(RuntimeEnvironment.getApplication()).get());
        chooser.findViewById(R.id.layout_phone_login).performClick();
        PhoneLoginActivity phoneScreen = launch(nextStarted(chooser));
        phoneScreen.phoneInput.setText(phone);
        phoneScreen.findViewById(R.id.btn_send_code).performClick();
        idle(0);
        idle(0);
        return (SmsCodeLoginFragment) phoneScreen.getSupportFragmentManager().findFragmentById(R.id.frag_container);
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        SmsCodeLoginFragment codeScreen = codeScreenFor("13800000005");
        String code = LocalServer.get().account.lastSmsCode("13800000005");
        // Only the last digit changes: a trailing 0 becomes 1 and anything else becomes 0, so 1234
        // turns into 1230 and 5670 into 5671; the length stays the same, so the entry is still
        // complete.
        String wrong = code.substring(0, code.length() - 1) + (code.endsWith("0") ? "1" : "0");
        for (char digit : wrong.toCharArray()) {
            codeScreen.codeInput.codeEdit.append(String.valueOf(digit));
        }
        idle(0);
        idle(0);

        assertFalse(UserManager.isLoggedIn());
        // getActivity is the phone screen, which must stay open after the refusal.
        assertFalse(codeScreen.getActivity().isFinishing());
    }

    @Test
    public void codeCanBeResentAfterTheCountdown() throws Exception {
        SmsCodeLoginFragment codeScreen = codeScreenFor("13800000006");
        // Right after sending, the countdown shows and resend is hidden.
        assertEquals(View.VISIBLE, codeScreen.countdownLabel.getVisibility());
        assertEquals(View.GONE, codeScreen.resendButton.getVisibility());

        // The long idle lets the resend countdown run out before the button is checked.
        idle(61_000);
        assertEquals(View.VISIBLE, codeScreen.resendButton.getVisibility());
        codeScreen.resendButton.performClick();
        idle(0);
        idle(0);

        // the new code is sent and the countdown starts again
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sms_code_send), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, codeScreen.countdownLabel.getVisibility());
        assertEquals(View.GONE, codeScreen.resendButton.getVisibility());
    }
}
