/*
 * Plays WeChat's side of an auth: a SendAuth.Resp with a code and state is packed into a bundle
 * and sent through MMessageActV2 to the app's own package, and the activity this starts is
 * launched to handle it. For a new account the chooser then starts BindPhoneActivity_, and
 * bindPhone finishes the login by SMS code. KwaiLoginTest reuses bindPhone for its own bind step.
 */
package app.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import app.business.UserManager;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.business.account.ui.BindPhoneActivity_;
import com.youzan.mobile.youzanke.business.account.ui.ToLoginActivity_;

import localserver.LocalServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** WeChat login of a new WeChat user: WeChat's answer comes back, the server asks for a phone, the phone is bound. */
public class WeChatLoginTest extends AppTestBase {

    static final String PHONE = "13800000040";

    @Test
    public void weChatLoginEndsInBindingAPhone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ToLoginActivity chooser = launch(ToLoginActivity_.intentBuilder(app).get());
        chooser.findViewById(R.id.btn_wx_login).performClick();

        // WeChat answers the auth request through its SDK channel, to the app's wxapi.WXEntryActivity
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-40";
        resp.state = "mars_wx_login";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // The content URI gives the app's own package as the appid.
        args.content = "weixin://sendresp?appid=" + app.getPackageName();
        args.bundle = bundle;
        // send returns false when the message is not dispatched, so the assert stops the test at
        // that point.
        assertTrue(MMessageActV2.send(app, args));
        // The send only records an activity start; launching it is what runs the response
        // handling.
        launch(Shadows.shadowOf(app).getNextStartedActivity());
        idle(0);

        Intent bindIntent = nextStarted(chooser);
        assertNotNull("no bind-phone screen", bindIntent);
        assertEquals(BindPhoneActivity_.class.getName(), bindIntent.getComponent().getClassName());
        bindPhone(bindIntent, PHONE);
    }

    /** On the bind-phone screen: the phone, its SMS code, and the login that follows. */
    static void bindPhone(Intent bindIntent, String phone) throws Exception {
        BindPhoneHostActivity bind = launch(bindIntent);
        bind.phoneInput.setText(phone);
        bind.findViewById(R.id.btn_send_code).performClick();
        idle(0);
        idle(0);
        SmsCodeLoginFragment codeScreen = (SmsCodeLoginFragment)
                bind.getSupportFragmentManager().findFragmentById(R.id.frag_container);
        // The code is read from the server's record for this phone and appended digit by digit, as
        // on the SMS login screen.
        for (char digit : LocalServer.get().account.lastSmsCode(phone).toCharArray()) {
            codeScreen.codeInput.codeEdit.append(String.valueOf(digit));
        }
        // Up to five idle passes for the login that follows the code.
        for (int i = 0; i < 5 && !UserManager.isLoggedIn(); i++) {
            idle(0);
        }

        assertTrue(UserManager.isLoggedIn());
        // The user's mobile must equal the bound phone, confirming the binding went through.
        assertEquals(phone, UserManager.getLoggedInUser().getMobile());
    }
}
