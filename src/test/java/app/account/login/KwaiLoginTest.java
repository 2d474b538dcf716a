/*
 * Imitates the Kuaishou app by registering an activity with the auth action in the shadow package
 * manager, then answers each auth request through the ResultReceiver carried in its intent. The
 * first grant of a code leads to the bind-phone screen; after a logout, the same code must sign in
 * with no screen started. Without the registered activity the button ends in a failed login and an
 * error toast.
 */
package app.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.ResultReceiver;

import app.business.UserManager;
import app.lifecycle.login.SharePlatform;

import com.kwai.auth.KwaiAuthAPI;
import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.YouZanKeAppLike;
import com.youzan.mobile.youzanke.business.account.ui.ToLoginActivity_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** Kuaishou login: a new Kuaishou account binds a phone, then signs in directly; without the Kuaishou app it fails. */
public class KwaiLoginTest extends AppTestBase {

    static final String PHONE = "13800000041";

    @Test
    public void newAccountBindsAPhoneThenSignsInDirectly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = Shadows.shadowOf(app.getPackageManager());
        ComponentName kwai = new ComponentName(KwaiAuthAPI.KWAI_PACKAGE, KwaiAuthAPI.KWAI_PACKAGE + ".AuthActivity");
        pm.addActivityIfNotPresent(kwai);
        // Both the activity and an intent filter for ACTION_AUTH are registered so the auth intent
        // resolves to it; the second test leaves them out.
        pm.addIntentFilterForActivity(kwai, new IntentFilter(KwaiAuthAPI.ACTION_AUTH));

        ToLoginActivity chooser = kwaiGrants(app, "kwai-code-41");
        Intent bindIntent = nextStarted(chooser);
        // The loginType extra must carry the Kuaishou platform code, not another platform's.
        assertEquals(SharePlatform.KuaiShou.getCode(), bindIntent.getStringExtra("loginType"));
        WeChatLoginTest.bindPhone(bindIntent, PHONE);

        // Logs out so the second grant, with the same code, starts from a logged-out state as a
        // returning user would.
        YouZanKeAppLike.get().logout();
        chooser = kwaiGrants(app, "kwai-code-41");
        waitForLogin();
        // A null next activity means no bind-phone screen was opened for the account already
        // bound.
        assertNull("asked for a phone again", nextStarted(chooser));
        assertEquals(PHONE, UserManager.getLoggedInUser().getMobile());
    }

    @Test
    public void withoutTheKuaishouAppTheLoginFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ToLoginActivity chooser = launch(ToLoginActivity_.intentBuilder(app).get());
        chooser.findViewById(R.id.btn_login_with_ks).performClick();
        idle(0);

        assertFalse(UserManager.isLoggedIn());
        assertEquals(app.getString(R.string.toast_error_login), ShadowToast.getTextOfLatestToast());
    }

    /** Taps the Kuaishou button; the Kuaishou app answers the auth request with the given code. */
    private static ToLoginActivity kwaiGrants(Application app, String code) throws Exception {
        ToLoginActivity chooser = launch(ToLoginActivity_.intentBuilder(app).get());
        chooser.findViewById(R.id.btn_login_with_ks).performClick();
        // The intent started by the tap is the auth request, which carries the receiver for the
        // answer.
        Intent auth = nextStarted(chooser);
        Bundle answer = new Bundle();
        answer.putString(KwaiAuthAPI.KEY_CODE, code);
        ((ResultReceiver) auth.getParcelableExtra(KwaiAuthAPI.EXTRA_RECEIVER)).send(KwaiAuthAPI.ERR_OK, answer);
        idle(0);
        return chooser;
    }

    private static void waitForLogin() {
        // Up to five idle passes; the assert after the loop fails the test if login still hasn't
        // happened.
        for (int i = 0; i < 5 && !UserManager.isLoggedIn(); i++) {
            idle(0);
        }
        assertTrue(UserManager.isLoggedIn());
    }
}
