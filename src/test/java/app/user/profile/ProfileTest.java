package app.user.profile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;

import app.account.login.PasswordLoginFragment;
import app.account.login.PswLoginActivity;
import app.business.UserManager;
import app.bridge.plugin.BridgeHandler;
import app.remote.registry.HandlerRegistry;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.business.account.ui.PswLoginActivity_;

import localserver.LocalServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The profile as the Weex "me" page opens it (yzk://mine), and logging out from it. */
public class ProfileTest extends AppTestBase {

    @Test
    public void profileShowsTheUserAndLogsOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer.get().account.register("13800000010", "+86", "Nick Ten", "pass-ten1");
        PswLoginActivity login = launch(PswLoginActivity_.intentBuilder(app).setPhoneNumber("13800000010").get());
        PasswordLoginFragment form = (PasswordLoginFragment)
                login.getSupportFragmentManager().findFragmentById(R.id.frag_container);
        form.passwordInput.setText("pass-ten1");
        form.submitButton.performClick();
        for (int i = 0; i < 5 && !UserManager.isLoggedIn(); i++) {
            idle(0);
        }
        assertTrue(UserManager.isLoggedIn());

        ((BridgeHandler) HandlerRegistry.getInstance().getHandler(BridgeHandler.class)).handle(login, "weex", "yzk://mine", null);
        Activity profile = launch(Shadows.shadowOf(app).getNextStartedActivity());
        List<String> texts = texts(profile.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Nick Ten"));
        assertTrue(texts.toString(), texts.contains("13800000010"));

        profile.findViewById(R.id.btn_logout).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(UserManager.isLoggedIn());
        assertTrue(profile.isFinishing());
    }
}
