package com.youzan.mobile.zanim;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.business.main.LauncherActivity_;
import com.youzan.mobile.zanim.frontend.msglist.tab.IMMessageFragment;
import com.youzan.mobile.zanim.frontend.msglist.list.MessageListTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import localserver.AccountRoutes;
import localserver.ImServer;
import localserver.LocalServer;

/** An agent signed in to the local server starts the app; the launcher starts the IM client (see ImConnectionTest). */
public abstract class ImClientTestBase extends AppTestBase {

    protected final ImServer im = LocalServer.get().im();
    protected final List<Integer> states = new CopyOnWriteArrayList<>();
    protected AccountRoutes.User user;
    protected String userId;
    protected ActivityController<LauncherActivity_> launcher;

    protected static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            idle(100);
        }
    }

    protected int authCount() {
        int n = 0;
        for (int state : states) {
            if (state == State.INSTANCE.getIM_AUTH_OK()) {
                n++;
            }
        }
        return n;
    }

    /** A signed-in agent starts the app; the launcher starts IM, which signs in over the socket. */
    protected void startApp() {
        user = MessageListTest.signIn(String.format("139%08d", System.nanoTime() % 100000000L));
        userId = String.valueOf(user.adminId);
        launcher = Robolectric.buildActivity(LauncherActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), LauncherActivity_.class)).setup();
        idleUntil(() -> ZanIMManager.INSTANCE.getApi() != null); // the launcher starts IM after its token refresh answers
        ZanIMManager.INSTANCE.getApi().getConnectObservable().subscribe(states::add);
        idleUntil(() -> authCount() == 1 && im.isConnected(userId));
        assertTrue("connection states " + states, im.isConnected(userId));
    }

    protected AppCompatActivity host;

    /** The customer-service tab, hosted the way an app embedding the IM library hosts it. */
    protected View openTab() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, IMMessageFragment.newInstance("wsc", new ArrayList<>(), false))
                .commitNow();
        idle(500);
        return host.getWindow().getDecorView();
    }

    protected static PopupWindow latestPopup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
