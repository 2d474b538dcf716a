package app.lifecycle.business.home.data.loader;

import android.content.Context;

import app.business.RemoteApi;

/**
 * Reloads the per-user home data after a login: the order notification and the cart count badge.
 */
public class HomeDataLoader {

    public static void load(Context context) {
        RemoteApi.loadOrderNotification();
        RemoteApi.loadCartNum();
    }
}
