package app.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.business.UserManager;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.business.account.ui.ToLoginActivity_;

import localserver.LocalServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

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
        idle(0);
        idle(0);

        SmsCodeLoginFragment codeScreen = (SmsCodeLoginFragment)
                phoneScreen.getSupportFragmentManager().findFragmentById(R.id.frag_container);
        assertNotNull("no code screen after sending the SMS", codeScreen);
        String code = LocalServer.get().account.lastSmsCode(PHONE);
        assertNotNull("no SMS code sent", code);
        for (char digit : code.toCharArray()) {
            codeScreen.codeInput.codeEdit.append(String.valueOf(digit));
        }
        for (int i = 0; i < 5 && !UserManager.isLoggedIn(); i++) {
            idle(0);
        }

        assertTrue(UserManager.isLoggedIn());
        assertEquals(PHONE, UserManager.getLoggedInUser().getMobile());
        assertTrue(phoneScreen.isFinishing());
    }
}
