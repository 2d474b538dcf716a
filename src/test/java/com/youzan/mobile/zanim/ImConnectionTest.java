package com.youzan.mobile.zanim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.youzan.mobile.youzanke.YouZanKeAppLike;
import com.youzan.mobile.zanim.impermission.IMPermissionManager;
import com.youzan.mobile.zanim.state.AdminIdStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import localserver.ImRoutes;
import localserver.LocalServer;

/**
 * IM connection from the app's start (the launcher starts the IM client for the signed-in agent): it reconnects
 * after the socket drops, stays off when signed in elsewhere, signs out with the account, fetches the agent's
 * permission list and counts the agent as active when it signs in, and signs in again after a shop switch
 * (ZanIMManager.onSwitchStore, which no screen of this app calls).
 */
public class ImConnectionTest extends ImClientTestBase {

    @Test
    public void reconnectsAndSignsInAgainAfterTheSocketDrops() {
        startApp();

        assertEquals(1, im.drop(userId));
        idleUntil(() -> states.contains(State.INSTANCE.getIM_DISCONNECTED()));
        assertFalse(im.isConnected(userId));
        // the client waits 3 s before it tries again
        idle(3000);
        idleUntil(() -> authCount() == 2 && im.isConnected(userId));

        assertEquals("connection states " + states, 2, authCount());
        assertTrue(im.isConnected(userId));
    }

    @Test
    public void staysOffWhenSignedInElsewhere() throws Exception {
        startApp();

        // the same agent signs in on another phone: the server kicks the app's connection off
        try (Socket other = new Socket(InetAddress.getLoopbackAddress(), LocalServer.get().imPort())) {
            String token = LocalServer.get().account.login(user).accessToken;
            OutputStream out = other.getOutputStream();
            out.write(("{\"version\":8,\"reqType\":7,\"reqId\":\"r1\",\"requestChannel\":\"wsc\",\"body\":"
                    + "\"{\\\"endpoint\\\":\\\"android\\\",\\\"token\\\":\\\"" + token + "\\\"}\"}\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            out.flush();
            new BufferedReader(new InputStreamReader(other.getInputStream(), StandardCharsets.UTF_8)).readLine();
            idleUntil(() -> states.contains(State.INSTANCE.getIM_KICK_OFF()));
            idle(4000);
            idle(1000);
        }
        idleUntil(() -> !im.isConnected(userId));

        assertTrue("connection states " + states, states.contains(State.INSTANCE.getIM_KICK_OFF()));
        assertEquals(1, authCount());
        assertFalse("the app connected again", im.isConnected(userId));
    }

    @Test
    public void logoutSignsOutOfIm() {
        startApp();

        // what the profile's logout button does
        YouZanKeAppLike.get().logout();
        idleUntil(() -> !im.isConnected(userId));
        idle(4000);

        assertFalse("still connected after logout", im.isConnected(userId));
        boolean loggedOut = false;
        for (LocalServer.Request request : LocalServer.get().requests) {
            loggedOut |= request.path.endsWith("youzan.message.user/1.0.0/logout");
        }
        assertTrue("no IM logout request", loggedOut);
    }

    @Test
    public void fetchesTheAgentsPermissionListAtSignIn() {
        startApp();
        java.util.function.BooleanSupplier fetched = () -> {
            for (LocalServer.Request request : LocalServer.get().requests) {
                if (request.path.endsWith("youzan.message.sam/1.0.0/get") && userId.equals(request.param("adminId"))) {
                    return true;
                }
            }
            return false;
        };
        idleUntil(fetched);

        assertTrue("the start fetched no permission list for " + userId, fetched.getAsBoolean());
        List<String> codes = new ArrayList<>();
        IMPermissionManager.fetchPermissionSettingObservable(RuntimeEnvironment.getApplication()).subscribe(codes::addAll);
        idleUntil(() -> !codes.isEmpty());
        assertEquals(ImRoutes.OWNER_ACL, codes);
        // outside the shop-staff app every permission is granted
        assertTrue(IMPermissionManager.INSTANCE.permissionEnable("109102102101"));
    }

    @Test
    public void countsTheAgentAsActiveInAnalyticsAtSignIn() {
        startApp();

        org.json.JSONObject active = storedEvent("userid", userId);
        assertTrue("no active-user event", active != null);
        assertEquals(im.shopOf(userId), active.optString("kdtid"));
        assertEquals(String.valueOf(Role.ADMIN.getType()), active.optString("roletype"));
    }

    @Test
    public void signsInAgainForTheNewShopAfterASwitch() {
        startApp();
        // the agent now works for another shop
        String otherShop = String.valueOf(LocalServer.get().account.register(
                String.format("137%08d", System.nanoTime() % 100000000L), "+86", "Owner", "pw").adminId);
        im.shops.put(userId, otherShop);

        ZanIMManager.INSTANCE.onSwitchStore();
        idleUntil(() -> authCount() >= 2 && otherShop.equals(AdminIdStore.INSTANCE.getKdtId()));

        assertEquals(otherShop, AdminIdStore.INSTANCE.getKdtId());
        assertTrue(im.isConnected(userId));
    }
}
