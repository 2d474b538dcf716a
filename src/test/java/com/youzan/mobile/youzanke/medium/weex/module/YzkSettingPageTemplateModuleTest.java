/*
 * Opens a shop-settings Weex page with two templates, Plain then Bold, added on the local server
 * and a seller signed in, then calls changePageTemplate with the argument "1". The dialog that
 * opens is polled until its templates are loaded. The second box must then be checked and the
 * first not. Clicking the first must hand the Plain template to the callback and close the dialog.
 */
package com.youzan.mobile.youzanke.medium.weex.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXModuleManager;
import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.business.main.LauncherActivity_;
import com.youzan.mobile.youzanke.medium.base.activity.WeexActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.share.dialog.ShopTemplateDialog;
import localserver.LocalServer;
import localserver.ShopRoutes;

/** The shop settings page picks its template through "yzkSettingPageTemplate": the server's templates, the current one checked. */
public class YzkSettingPageTemplateModuleTest extends AppTestBase {

    @Test
    public void pagePicksATemplateFromTheList() throws Exception {
        // addTemplate hands back Gson's JsonObject, which the test sandbox loads apart from the server's copy.
        ShopRoutes.class.getMethod("addTemplate", String.class, String.class).invoke(LocalServer.get().shop, "Plain", "");
        // Plain is added before Bold, and the checks below rely on that order for checkOne and
        // checkTwo.
        ShopRoutes.class.getMethod("addTemplate", String.class, String.class).invoke(LocalServer.get().shop, "Bold", "");
        Activity launcher = launch(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity_.class));
        idle(1500);
        Activity caller = launch(nextStarted(launcher));
        signIn("Seller");
        WeexActivity.openWeex("https://weex.shopapp.example/mobile/shopapp-weex/shop-settings.js", caller);
        WeexActivity screen = launch(nextStarted(caller));

        List<Object> picked = new CopyOnWriteArrayList<>();
        // The picked list is read right after the click, so the choice must reach the callback
        // before performClick returns.
        WXModuleManager.callModuleMethod(screen.fragment.weexRenderer.instance.getInstanceId(), "yzkSettingPageTemplate",
                "changePageTemplate", "1", new JSCallback() {
                    @Override
                    public void invoke(Object data) {
                        picked.add(data);
                    }

                    @Override
                    public void invokeAndKeepAlive(Object data) {
                        picked.add(data);
                    }
                });
        // The dialog is taken as the latest dialog right after the call, so it must already be
        // showing while its template list is still loading.
        ShopTemplateDialog dialog = (ShopTemplateDialog) ShadowDialog.getLatestDialog();
        // Polls up to 30 idles of 100 ms until the dialog has its templates; the checkbox asserts
        // depend on them being loaded.
        for (int i = 0; i < 30 && dialog.getTemplates() == null; i++) {
            idle(100);
        }
        assertTrue(dialog.checkTwo.isChecked());
        assertFalse(dialog.checkOne.isChecked());

        // Clicking checkOne picks the first template, so the callback gets Plain's object and the
        // dialog must be dismissed.
        dialog.checkOne.performClick();
        assertEquals("Plain", ((JSONObject) picked.get(0)).getString("title"));
        assertFalse(dialog.isShowing());
    }
}
