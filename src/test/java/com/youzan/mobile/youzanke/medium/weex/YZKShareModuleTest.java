/*
 * Exercises the yzkShare module of Weex pages against a recording WeChat API. openWeexPage
 * installs a package under WeChat's name and opens a page. recordWeChat swaps WeChatShare's api
 * for a proxy that keeps every sendReq request. One test snapshots a hand-laid view under a
 * component ref and sends it to a chat and to Moments. Another sends mini-program cards, once with
 * a thumbnail served locally and once with its host unreachable. The last opens the home screen's
 * Weex tab, calls share and checks the share sheet. Results arrive later, so each test polls with
 * bounded idles.
 */
package com.youzan.mobile.youzanke.medium.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.taobao.weex.bridge.JSCallback;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.business.main.LauncherActivity_;
import com.youzan.mobile.youzanke.medium.base.activity.WeexActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.share.WeChatShare;
import app.ui.share.DefaultShareDialog;
import app.weex.fragment.TheyPickFragment;
import app.weex.host.WeexPage;
import localserver.AccountRoutes;
import localserver.LocalServer;

/**
 * Share one image: a Weex page calls its "yzkShare" module with the ref of one of its components; the
 * component is snapshot to a file and sent to WeChat as a picture, to a chat or to Moments.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YZKShareModuleTest extends AppTestBase {

    /**
     * The returned callback appends whatever the module sends, through either method, to the given
     * list; callers poll that list's size to know a call has finished.
     */
    private static JSCallback into(List<Object> results) {
        return new JSCallback() {
            @Override
            public void invoke(Object data) {
                results.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                results.add(data);
            }
        };
    }

    /** With WeChat installed, the app starts and a page of it is opened on the Weex screen, as the router opens one. */
    private static WeexActivity openWeexPage(String js) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A bare PackageInfo with only the package name is installed in the shadow package
        // manager, so the app finds that package present.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        Shadows.shadowOf(app.getPackageManager()).installPackage(weChat);
        Activity launcher = launch(new Intent(app, LauncherActivity_.class));
        idle(1500);
        Activity caller = launch(nextStarted(launcher));
        WeexActivity.openWeex("https://weex.shopapp.example/mobile/shopapp-weex/" + js, caller);
        return launch(nextStarted(caller));
    }

    @Test
    public void snapshotOfAComponentIsSharedToAChatAndToMoments() throws Exception {
        WeexActivity screen = openWeexPage("poster.js");
        WeexPage page = screen.fragment.weexRenderer;
        // The view is measured and laid out to exactly 200x120 by hand, so it has a size to
        // snapshot without being attached to a window.
        final View poster = new View(screen);
        poster.setBackgroundColor(Color.RED);
        poster.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        poster.layout(0, 0, 200, 120);
        // An anonymous component with ref poster whose host view is the prepared view; createView
        // makes that view its host, and the module is asked for it by this ref below.
        new WXComponent<View>(page.instance, null, new BasicComponentData("poster", "div", null)) {
            @Override
            protected View initComponentHostView(Context context) {
                return poster;
            }
        }.createView();

        // The recorder is installed before any share call, so both requests land in toWeChat in
        // call order.
        List<Object> toWeChat = recordWeChat();
        List<Object> results = new CopyOnWriteArrayList<>();
        String id = page.instance.getInstanceId();
        WXModuleManager.callModuleMethod(id, "yzkShare", "shareToWeChat", "{\"ref\":\"poster\"}", into(results));
        // Each share is awaited by the results count, up to 30 idles of 100 ms, so the chat share
        // is done before Moments is asked and indexes 0 and 1 follow call order.
        for (int i = 0; i < 30 && results.size() < 1; i++) {
            idle(100);
        }
        WXModuleManager.callModuleMethod(id, "yzkShare", "shareToWeChatMoments", "{\"ref\":\"poster\"}", into(results));
        for (int i = 0; i < 30 && results.size() < 2; i++) {
            idle(100);
        }

        // Both calls must report status 0 as a JSON string, and WeChat must get exactly two
        // requests: index 0 to the chat scene with an image object and index 1 to the timeline
        // with non-empty image data.
        assertEquals(2, results.size());
        assertEquals("{\"status\":\"0\"}", results.get(0));
        assertEquals("{\"status\":\"0\"}", results.get(1));
        assertEquals(2, toWeChat.size());
        SendMessageToWX.Req toChat = (SendMessageToWX.Req) toWeChat.get(0);
        SendMessageToWX.Req toMoments = (SendMessageToWX.Req) toWeChat.get(1);
        assertEquals(SendMessageToWX.Req.WXSceneSession, toChat.scene);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, toMoments.scene);
        assertTrue(toChat.message.mediaObject instanceof WXImageObject);
        assertTrue(((WXImageObject) toMoments.message.mediaObject).imageData.length > 0);
    }

    /** Without a ref the page's goods go to a WeChat chat as a mini-program card, its thumbnail downloaded first. */
    @Test
    public void goodsAreSentToAChatAsAMiniProgramCard() throws Exception {
        WeexActivity screen = openWeexPage("goods.js");
        WeexPage page = screen.fragment.weexRenderer;
        // The thumbnail is a 64x64 blue PNG put in the local server's file store, and the URL it
        // returns becomes img_url.
        Bitmap thumb = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        thumb.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.PNG, 100, png);
        String thumbUrl = LocalServer.get().files.put(png.toByteArray(), "image/png", "thumb.png");
        List<Object> toWeChat = recordWeChat();

        List<Object> results = new CopyOnWriteArrayList<>();
        WXModuleManager.callModuleMethod(page.instance.getInstanceId(), "yzkShare", "shareToWeChat",
                "{\"type\":\"share_miniprogram\",\"title\":\"Tea cup\",\"desc\":\"Keeps tea hot\",\"img_url\":\""
                        + thumbUrl + "\",\"path\":\"pages/goods?alias=tea-cup\",\"link\":\"https://shop.example/p/1\"}",
                into(results));
        // This wait watches toWeChat rather than results, since the request is recorded only once
        // the card has been built with its thumbnail.
        for (int i = 0; i < 50 && toWeChat.isEmpty(); i++) {
            idle(100);
        }

        // The card's fields come straight from the JSON: link becomes webpageUrl, path stays path,
        // title and desc go on the message, and thumbData must not be empty.
        assertEquals("{\"status\":\"0\"}", results.get(0));
        assertEquals(1, toWeChat.size());
        SendMessageToWX.Req req = (SendMessageToWX.Req) toWeChat.get(0);
        WXMiniProgramObject card = (WXMiniProgramObject) req.message.mediaObject;
        assertEquals("https://shop.example/p/1", card.webpageUrl);
        assertEquals("pages/goods?alias=tea-cup", card.path);
        assertEquals("Tea cup", req.message.title);
        assertEquals("Keeps tea hot", req.message.description);
        assertTrue(req.message.thumbData.length > 0);

        // with the thumbnail's server down the card goes with the placeholder
        int closedPort;
        // Binding port 0 takes a free port, and closing the socket at once leaves nothing
        // listening there, so the thumbnail download below fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        WXModuleManager.callModuleMethod(page.instance.getInstanceId(), "yzkShare", "shareToWeChat",
                "{\"type\":\"share_miniprogram\",\"title\":\"Tea pot\",\"img_url\":\"http://localhost:" + closedPort
                        + "/thumb.png\",\"path\":\"pages/goods?alias=tea-pot\",\"link\":\"https://shop.example/p/2\"}",
                into(results));
        for (int i = 0; i < 50 && toWeChat.size() < 2; i++) {
            idle(100);
        }
        // A second recorded request shows that a failed thumbnail download still lets the card be
        // sent.
        assertEquals(2, toWeChat.size());
    }

    /** What WeChat gets: the device has no real WeChat (its SDK checks the app's signature), so its API records. */
    private static List<Object> recordWeChat() {
        List<Object> toWeChat = new CopyOnWriteArrayList<>();
        // The proxy records sendReq's request and returns true; every other method returns false
        // when it returns boolean, 0 when it returns int, and null otherwise.
        WeChatShare.INSTANCE.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        toWeChat.add(args[0]);
                        return true;
                    }
                    return method.getReturnType() == boolean.class ? (Object) false
                            : method.getReturnType() == int.class ? (Object) 0 : null;
                });
        return toWeChat;
    }

    /** A Weex tab of the home screen promotes a goods item; its link comes back and the share sheet opens. */
    @Test
    public void promotingFromAWeexTabOpensTheShareSheetWithItsLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer server = LocalServer.get();
        // A shop user is signed in and a recommended item seeded before launch, so the home
        // screen's Weex tab has that goods item to promote.
        AccountRoutes.User user = signIn("Shop");
        server.shop.recommend(String.valueOf(user.adminId), 11, "tea-cup", "Tea cup", 1999);
        Activity launcher = launch(new Intent(app, LauncherActivity_.class));
        Intent next = null;
        // The launcher's next activity is polled for up to 50 idles of 100 ms instead of the fixed
        // 1500 ms used above.
        for (int i = 0; i < 50 && next == null; i++) {
            idle(100);
            next = nextStarted(launcher);
        }
        FragmentActivity home = launch(next);
        // weexTab returns null if no rendered Weex tab is found, and the module call below would
        // then fail on page.instance.
        WeexPage page = weexTab(home.getSupportFragmentManager());

        WXModuleManager.callModuleMethod(page.instance.getInstanceId(), "yzkShare", "share",
                "{\"alias\":\"tea-cup\",\"title\":\"Tea cup\",\"price\":1999}");
        // The module call returns before the sheet exists, so the latest dialog is polled until it
        // is a DefaultShareDialog.
        for (int i = 0; i < 50 && !(ShadowDialog.getLatestDialog() instanceof DefaultShareDialog); i++) {
            idle(100);
        }

        DefaultShareDialog sheet = (DefaultShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals("Tea cup", sheet.shareInfo.title);
        // The link must sit under the local server's /p/ path; the link itself is the failure
        // message.
        assertTrue(sheet.shareInfo.link, sheet.shareInfo.link.startsWith(server.url() + "/p/"));
    }

    /**
     * Depth-first search of the fragment tree. It returns the page of the first TheyPickFragment
     * whose presenter holds a YZKWeexView with a page and an instance. Otherwise it searches each
     * fragment's child manager, including fragments of that type whose page isn't ready, and
     * returns null when nothing matches.
     */
    private static WeexPage weexTab(FragmentManager fragments) {
        for (Fragment fragment : fragments.getFragments()) {
            if (fragment instanceof TheyPickFragment && ((TheyPickFragment) fragment).presenter != null
                    && ((TheyPickFragment) fragment).presenter.weexView instanceof YZKWeexView) {
                WeexPage page = ((YZKWeexView) ((TheyPickFragment) fragment).presenter.weexView).weexBridge;
                if (page != null && page.instance != null) {
                    return page;
                }
            }
            WeexPage inner = weexTab(fragment.getChildFragmentManager());
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
