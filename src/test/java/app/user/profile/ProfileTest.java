package app.user.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.account.login.PasswordLoginFragment;
import app.account.login.PasswordLoginTest;
import app.account.login.PswLoginActivity;
import app.business.UserManager;
import app.bridge.plugin.BridgeHandler;
import app.remote.registry.HandlerRegistry;
import app.ui.core.activity.WebViewActivity;

import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.business.account.ui.PswLoginActivity_;
import com.youzan.mobile.youzanke.medium.base.activity.SimpleWebViewActivity_;
import com.youzan.mobile.youzanke.medium.browser.WebUrl;
import com.youzan.mobile.youzanke.medium.component.ItemValueEditActivity;

import localserver.AccountRoutes;
import localserver.LocalServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import java.util.List;

/** The profile as the Weex "me" page opens it (yzk://mine), and logging out from it. */
public class ProfileTest extends AppTestBase {

    @Test
    public void profileShowsTheUserAndLogsOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The account exists on the local server before the form is filled, so the password login
        // below has a user to match.
        LocalServer.get().account.register("13800000010", "+86", "Nick Ten", "pass-ten1");
        PswLoginActivity login = launch(PswLoginActivity_.intentBuilder(app).setPhoneNumber("13800000010").get());
        PasswordLoginFragment form = (PasswordLoginFragment)
                login.getSupportFragmentManager().findFragmentById(R.id.frag_container);
        form.passwordInput.setText("pass-ten1");
        form.submitButton.performClick();
        // The login answer arrives asynchronously; up to five idle passes give it time, and the
        // assert after the loop fails if it never lands.
        for (int i = 0; i < 5 && !UserManager.isLoggedIn(); i++) {
            idle(0);
        }
        assertTrue(UserManager.isLoggedIn());

        ((BridgeHandler) HandlerRegistry.getInstance().getHandler(BridgeHandler.class)).handle(login, "weex", "yzk://mine", null);
        // The bridge call only starts an intent; the test launches that intent itself to get the
        // profile activity.
        Activity profile = launch(Shadows.shadowOf(app).getNextStartedActivity());
        List<String> texts = texts(profile.getWindow().getDecorView());
        // The collected texts are the failure message, so a failing run shows what was on screen.
        assertTrue(texts.toString(), texts.contains("Nick Ten"));
        assertTrue(texts.toString(), texts.contains("13800000010"));

        profile.findViewById(R.id.btn_logout).performClick();
        // Logout waits behind a confirm dialog; only its positive button logs the user out, after
        // which the profile must be finishing.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(UserManager.isLoggedIn());
        assertTrue(profile.isFinishing());
    }

    /** Logs a new user in with a password and opens the profile the way the "me" page does. */
    private static Activity openProfile(String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each caller passes a different phone number, so each test gets its own user with the
        // same password.
        PswLoginActivity login = PasswordLoginTest.loginWith(phone, "right-pass1");
        assertTrue(UserManager.isLoggedIn());
        ((BridgeHandler) HandlerRegistry.getInstance().getHandler(BridgeHandler.class)).handle(login, "weex", "yzk://mine", null);
        return launch(Shadows.shadowOf(app).getNextStartedActivity());
    }

    private static AccountRoutes.User serverUser() {
        // The server user is found by the token the account store holds now, so this works only
        // after a login and returns that token's user.
        return LocalServer.get().account.userForToken(ZanAccount.services().accountStore().token());
    }

    @Test
    public void avatarPickedFromTheGalleryIsUploaded() throws Exception {
        Activity profile = openProfile("13800000011");
        // Both permissions are held before the avatar row is tapped, so the chooser flow runs with
        // permission already granted.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        profile.findViewById(R.id.settings_my_account_avatar_layout).performClick();
        idle(0);
        ListView channels = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 1 of the chooser list leads to the gallery, as the GET_CONTENT check below
        // confirms.
        channels.performItemClick(null, 1, 1);
        Intent pick = nextStarted(profile);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // the gallery hands back a picture through its content provider
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40 by 40 bitmap compressed to PNG at quality 100 is the picture the gallery returns.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picture = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        // The shadow resolver serves these bytes whenever the app opens that content URI, so the
        // app reads and uploads real PNG data.
        Shadows.shadowOf(profile.getContentResolver()).registerInputStreamSupplier(picture,
                () -> new ByteArrayInputStream(png.toByteArray()));
        // Delivering RESULT_OK with the URI as data is how the gallery's answer reaches the
        // profile.
        Shadows.shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        // Up to 20 idle steps wait for the server to record an avatar; the extra idle afterwards
        // lets the success toast appear.
        for (int i = 0; i < 20 && serverUser().avatar == null; i++) {
            idle(100);
        }
        idle(0);

        assertNotNull("no avatar reached the server", serverUser().avatar);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_upload_success),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nicknameEditedInTheEditorIsSaved() throws Exception {
        Activity profile = openProfile("13800000012");
        profile.findViewById(R.id.item_user_nickname).performClick();
        Intent edit = nextStarted(profile);
        // The editor is launched from the intent the profile started, so it receives the profile's
        // extras; the check expects the current nickname Nick.
        ItemValueEditActivity editor = launch(edit);
        EditText input = editor.findViewById(R.id.edit_value);
        assertEquals("Nick", input.getText().toString());
        input.setText("New Nick");
        editor.findViewById(R.id.btn_save).performClick();
        assertTrue(editor.isFinishing());

        // Robolectric does not pass results between activities on its own, so the editor's result
        // code and intent are handed to the profile here.
        Shadows.shadowOf(profile).receiveResult(edit, Shadows.shadowOf(editor).getResultCode(),
                Shadows.shadowOf(editor).getResultIntent());
        // The server update is asynchronous; once it lands, two more idle passes let the in-memory
        // user and the on-screen row catch up.
        for (int i = 0; i < 20 && !"New Nick".equals(serverUser().nickName); i++) {
            idle(100);
        }
        idle(0);
        idle(0);

        // The new name must show up in three places: on the server, in the logged-in user, and in
        // the profile's views.
        assertEquals("New Nick", serverUser().nickName);
        assertEquals("New Nick", UserManager.getLoggedInUser().getNickName());
        assertTrue(texts(profile.getWindow().getDecorView()).contains("New Nick"));
    }

    @Test
    public void accountPagesOpenFromTheProfile() throws Exception {
        Activity profile = openProfile("13800000013");

        // Each button only starts an activity; nextStarted returns the intent it fired, so its
        // target class and URL extra can be checked.
        profile.findViewById(R.id.btn_change_password).performClick();
        Intent changePassword = nextStarted(profile);
        assertEquals(WebViewActivity.class.getName(), changePassword.getComponent().getClassName());
        assertEquals(WebUrl.getUrlForgetPsw(), changePassword.getStringExtra(WebViewActivity.EXTRA_URL));

        profile.findViewById(R.id.btn_user_address).performClick();
        Intent page = nextStarted(profile);
        assertEquals(WebUrl.getUrlTradeAddress(), page.getStringExtra(WebViewActivity.EXTRA_URL));

        // Account deletion sits behind a confirm dialog; its page is started only after the
        // positive button and an idle pass.
        profile.findViewById(R.id.btn_to_die).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        page = nextStarted(profile);
        assertEquals(SimpleWebViewActivity_.class.getName(), page.getComponent().getClassName());
        assertEquals(WebUrl.getToDie(), page.getStringExtra(SimpleWebViewActivity_.URL_EXTRA));

        profile.findViewById(R.id.user_agree).performClick();
        page = nextStarted(profile);
        assertEquals(SimpleWebViewActivity_.class.getName(), page.getComponent().getClassName());

        // the change-password page opens in the app's web screen
        WebViewActivity web = launch(changePassword);
        // Launching the change-password intent checked earlier shows that the web screen starts
        // with it and stays open.
        assertFalse(web.isFinishing());
    }
}
