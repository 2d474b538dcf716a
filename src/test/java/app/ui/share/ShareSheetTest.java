/*
 * Drives DefaultShareDialog for a signed-in user and checks what four of its items do. The @Before
 * method signs in, keeps the user's admin id as text and builds a bare activity. openSheet loads a
 * ShareInfo into a new sheet, shows it and waits for the sharer's name to be filled in. Items are
 * tapped by their visible title, and results are read from the latest toast, dialog or clipboard,
 * or from the promotions the local server recorded.
 */
package app.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.share.dialog.ShareBatchDialog;
import app.share.dialog.ShopShareDialog;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.business.share.entity.ShareInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import localserver.AccountRoutes;
import localserver.LocalServer;
import localserver.ShopRoutes;

/** The share sheet and its items: WeChat friend, share image (poster, batch template), copy URL. */
public class ShareSheetTest extends AppTestBase {

    private Activity activity;
    private LocalServer server;
    /**
     * The signed-in user's adminId as a string; it is the first argument to server.shop.recommend.
     */
    private String me;

    @Before
    public void signedIn() {
        server = LocalServer.get();
        AccountRoutes.User user = signIn("Mia");
        me = String.valueOf(user.adminId);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private DefaultShareDialog openSheet(ShareInfo info) {
        DefaultShareDialog sheet = new DefaultShareDialog(activity, info.link);
        sheet.loadShareInfo(info);
        sheet.show();
        // loadShareInfo fills info.name later, so this polls up to 30 × 100 ms. The sheet is
        // returned even if the name never comes; the WeChat test asserts the name itself.
        for (int i = 0; i < 30 && info.name == null; i++) {
            idle(100);
        }
        return sheet;
    }

    private static ShareInfo goods() {
        ShareInfo info = new ShareInfo();
        info.title = "Tea cup";
        info.link = "https://shop.example/p/1";
        info.price = 1999;
        return info;
    }

    /**
     * Clicks the parent of every TextView whose text equals title, not just the first match,
     * because the walk goes on through all children.
     */
    private static void tap(View root, String title) {
        if (root instanceof TextView && title.contentEquals(((TextView) root).getText())) {
            ((View) root.getParent()).performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tap(((ViewGroup) root).getChildAt(i), title);
            }
        }
    }

    /**
     * Looks up the title string in the activity, taps it, then calls idle(0) before the caller
     * inspects the result.
     */
    private void tap(Dialog sheet, int title) {
        tap(sheet.getWindow().getDecorView(), activity.getString(title));
        idle(0);
    }

    @Test
    public void wechatFriendWithoutWeChatSaysNotInstalled() {
        ShareInfo info = goods();
        DefaultShareDialog sheet = openSheet(info);
        assertEquals("Mia", info.name);

        // No such app is installed under Robolectric, so the item must toast not installed and
        // close the sheet.
        tap(sheet, R.string.wechat_friend);

        assertEquals(activity.getString(R.string.app_is_not_install), ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isShowing());
    }

    @Test
    public void copyUrlPutsTheShareTextOnTheClipboard() {
        DefaultShareDialog sheet = openSheet(goods());

        tap(sheet, R.string.copy_url);
        // Copy opens a second dialog; assertNotSame makes sure it is not the sheet itself, and its
        // tv_save button does the copy.
        Dialog copy = ShadowDialog.getLatestDialog();
        assertNotSame(sheet, copy);
        copy.findViewById(R.id.tv_save).performClick();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String text = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // Only both ends of the copied text are pinned: it starts with the title "Tea cup" and
        // ends with the link; what lies between is free.
        assertTrue(text, text.startsWith("Tea cup") && text.endsWith("https://shop.example/p/1"));
    }

    @Test
    public void shareImageShowsThePosterAndSavesIt() {
        DefaultShareDialog sheet = openSheet(goods());

        tap(sheet, R.string.share_img);
        ShopShareDialog poster = (ShopShareDialog) ShadowDialog.getLatestDialog();
        assertEquals("Tea cup", poster.tvContent.getText().toString());
        // The name line begins with the signed-in name, Mia, taken from the sign-in in the @Before
        // method.
        assertEquals("Mia的好货推荐", poster.tvName.getText().toString());
        // After 3 s of idling the poster dialog must no longer be showing.
        idle(3000);

        assertFalse(poster.isShowing());
    }

    @Test
    public void batchShareWithATemplateOpensTheBatchPage() throws Exception {
        // Two recommended goods with aliases cup and pot; they match info.aliasList below.
        server.shop.recommend(me, 21, "cup", "Cup", 100);
        server.shop.recommend(me, 22, "pot", "Pot", 200);
        // addTemplate hands back Gson's JsonObject, which the test sandbox loads apart from the server's copy.
        Object first = ShopRoutes.class.getMethod("addTemplate", String.class, String.class).invoke(server.shop, "Plain", "");
        // A second template is added, so the assertion can tell the first template's id from
        // another.
        ShopRoutes.class.getMethod("addTemplate", String.class, String.class).invoke(server.shop, "Bold", "");
        ShareInfo info = goods();
        info.isBatch = true;
        info.aliasList = Arrays.asList("cup", "pot");
        DefaultShareDialog sheet = openSheet(info);

        tap(sheet, R.string.share_img);
        Dialog templates = ShadowDialog.getLatestDialog();
        // Gives the template dialog time to load before its tv_share button is clicked.
        idle(500);
        templates.findViewById(R.id.tv_share).performClick();
        // The batch dialog appears after a server round trip, so the latest dialog is polled up to
        // 30 × 100 ms.
        for (int i = 0; i < 30 && !(ShadowDialog.getLatestDialog() instanceof ShareBatchDialog); i++) {
            idle(100);
        }

        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareBatchDialog);
        // Batch sharing replaces info.link with a page on the local server under /p/, in place of
        // the goods link set by goods().
        assertTrue(info.link, info.link.startsWith(server.url() + "/p/"));
        // The first promotion the server recorded must use the first template's id, read from the
        // template's JSON text.
        assertEquals((Long) new JSONObject(first.toString()).getLong("id"), server.shop.promotions.values().iterator().next().templateId);
    }
}
