/*
 * Opens the push channel on a bare Robolectric device and delivers the Getui service's client-id
 * callback by hand. A TestObserver on the opened stream must then hold exactly one DeviceInfo
 * whose token is that id and whose passway is "getui".
 */
package com.youzan.mobile.push;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.youzan.mobile.push.receiver.GetuiIntentService;
import com.youzan.mobile.youzanke.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import io.reactivex.observers.TestObserver;
import lornetia.core.ConnectionSelector;
import lornetia.core.DeviceInfo;
import lornetia.core.PushManager2;

/** With no vendor service on the device the Getui channel is opened, and its client id comes back as the device token. */
public class PushChannelTest extends AppTestBase {

    @Test
    public void getuiClientIdBecomesTheDeviceToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The observer is attached here, before the client id is delivered below, so the emission
        // that id causes reaches it.
        TestObserver<DeviceInfo> observer = PushManager2.INSTANCE.open(app, new ConnectionSelector()).test();

        new GetuiIntentService().onReceiveClientId(app, "client-id-1");

        // Waits at most five seconds for the stream to end; the value count is checked either way.
        observer.await(5, TimeUnit.SECONDS);
        observer.assertValueCount(1);
        assertEquals("client-id-1", observer.values().get(0).getDeviceToken());
        assertEquals("getui", observer.values().get(0).getPassway());
    }
}
