package app.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import app.business.UserManager;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.business.account.ui.ToLoginActivity_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Kuaishou login: no Kuaishou sign-in is available, so it ends not signed in, with the login error. */
public class KwaiLoginTest extends AppTestBase {

    @Test
    public void kwaiLoginEndsNotSignedIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ToLoginActivity chooser = launch(ToLoginActivity_.intentBuilder(app).get());
        chooser.findViewById(R.id.btn_login_with_ks).performClick();
        idle(0);

        assertFalse(UserManager.isLoggedIn());
        assertEquals(app.getString(R.string.toast_error_login), ShadowToast.getTextOfLatestToast());
        assertFalse(chooser.isFinishing());
    }
}
