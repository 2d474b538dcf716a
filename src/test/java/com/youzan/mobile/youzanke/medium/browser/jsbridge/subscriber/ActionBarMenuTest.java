package com.youzan.mobile.youzanke.medium.browser.jsbridge.subscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import app.ui.core.activity.WebViewActivity;
import app.ui.core.activity.WebViewActivityTest;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.business.main.HomeActivity_;
import com.youzan.mobile.youzanke.medium.browser.config.view.submenu.SubMenuItemHomeView;

import org.junit.Test;

import localserver.LocalServer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The page's configurable action bar: setRightMenu puts the page's menus in the bar; a menu runs its uri. */
public class ActionBarMenuTest extends AppTestBase {

    @Test
    public void pageMenuShowsAndItsHomeUriOpensHome() throws Exception {
        WebViewActivity page = WebViewActivityTest.openPage();
        Map<String, Object> menu = new HashMap<>();
        menu.put("type", "text");
        menu.put("name", "Back home");
        menu.put("uri", "youzanjs://home");
        // The helper returns whether the bridge handled the method; setRightMenu takes its menus
        // as a list under the "menus" key.
        assertTrue(WebViewActivityTest.prompt(page, "setRightMenu",
                Collections.singletonMap("menus", Collections.singletonList(menu))));

        ViewGroup menus = page.findViewById(R.id.menu_container);
        assertEquals(1, menus.getChildCount());
        assertTrue(texts(menus).contains("Back home"));
        menus.getChildAt(0).performClick();
        Intent next = nextStarted(page);
        assertEquals(HomeActivity_.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void iconWithTextMenuShowsItsText() throws Exception {
        WebViewActivity page = WebViewActivityTest.openPage();
        Map<String, Object> menu = new HashMap<>();
        menu.put("type", "icon_text");
        menu.put("name", "Share");
        // The icon is served by the local server so its load stays inside the test.
        menu.put("icon", LocalServer.get().url() + "/share.png");
        menu.put("uri", "youzanjs://home");
        assertTrue(WebViewActivityTest.prompt(page, "setRightMenu",
                Collections.singletonMap("menus", Collections.singletonList(menu))));

        assertTrue(texts(page.findViewById(R.id.menu_container)).contains("Share"));
    }

    @Test
    public void dropMenuOpensAndItsHomeEntryOpensHome() throws Exception {
        WebViewActivity page = WebViewActivityTest.openPage();
        Map<String, Object> menu = new HashMap<>();
        menu.put("type", "text");
        menu.put("name", "More");
        menu.put("uri", "youzanjs://dropmenu?id=1");
        assertTrue(WebViewActivityTest.prompt(page, "setRightMenu",
                Collections.singletonMap("menus", Collections.singletonList(menu))));

        ((ViewGroup) page.findViewById(R.id.menu_container)).getChildAt(0).performClick();
        // Lets the drop-down that the click posted be shown before windows are searched.
        idle(0);
        View home = null;
        // The drop-down opens in a window of its own, outside the page's view tree, so every
        // registered root view is searched and the first match kept.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            home = home != null ? home : find(WindowManagerGlobal.getInstance().getRootView(name), SubMenuItemHomeView.class);
        }
        // isShown also requires every ancestor to be visible, so a found but hidden entry fails
        // here.
        assertTrue("the drop-down menu never showed", home != null && home.isShown());
        home.performClick();
        assertEquals(HomeActivity_.class.getName(), nextStarted(page).getComponent().getClassName());
    }

    /**
     * Depth-first search returning the first view that is an instance of the given type, or null.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
