package com.youzan.weex.extend.component;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;
import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.business.main.LauncherActivity_;
import com.youzan.mobile.youzanke.medium.base.activity.WeexActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.weex.host.WeexPage;

/** A page's "z-div" with an id reports a tap to the page's tracker, with the event its track params describe. */
public class ZWXDivTest extends AppTestBase {

    @Test
    public void tapOnADivWithAnIdIsTracked() throws Exception {
        Activity launcher = launch(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity_.class));
        idle(1500);
        Activity caller = launch(nextStarted(launcher));
        WeexActivity.openWeex("https://weex.shopapp.example/mobile/shopapp-weex/banner.js", caller);
        WeexActivity screen = launch(nextStarted(caller));
        WeexPage page = screen.fragment.weexRenderer;

        // the engine builds the page's <z-div id="banner_click" ...> under its root and sets its attributes
        WXVContainer root = (WXVContainer) page.instance.getRootComponent();
        ZWXDiv div = new ZWXDiv(page.instance, root, new BasicComponentData("banner", "z-div", null));
        div.trackParams = "{\"eventType\":2,\"pageType\":\"home\",\"parameter\":{\"banner\":\"spring\"}}";
        div.setId("banner_click");
        root.addChild(div);
        div.getHostView().performClick();

        assertNotNull("tap not tracked", storedEvent("banner", "spring"));
    }
}
