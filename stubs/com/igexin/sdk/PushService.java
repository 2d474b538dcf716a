/*
 * Stand-in for Getui's com.igexin.sdk.PushService (Getui SDK is not served): the push service
 * the app subclasses; it does nothing here.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
