package app.im.manager;

import android.content.Context;

import com.youzan.mobile.youzanke.YouZanKeAppLike;
import com.youzan.mobile.zanim.CoreIMManager;
import com.youzan.mobile.zanim.ZanIM;
import com.youzan.mobile.zanim.frontend.settings.IMSettings;

/**
 * The app's view of the IM client started by CoreIMManager: whether it is authenticated, a
 * reconnect when the app comes back, the user's IM notification settings, and the unread count
 * shown on the message-center menu items.
 */
public class ImManager {

    public static int unreadCount;

    public static boolean isAuthOk() {
        ZanIM im = CoreIMManager.INSTANCE.getApi();
        return im != null && im.getCoreClient().isAuthenticated();
    }

    public static void onAppResumed(Context context) {
        ZanIM im = CoreIMManager.INSTANCE.getApi();
        if (im != null) {
            im.connectIfNotConnected();
        }
    }

    public static boolean isNotificationEnabled() {
        return new IMSettings(YouZanKeAppLike.app()).getNewMessageEnabled();
    }

    public static boolean isVoiceEnabled() {
        return new IMSettings(YouZanKeAppLike.app()).getCustomerMessageSoundEnable();
    }

    public static boolean isVibrateEnabled() {
        return new IMSettings(YouZanKeAppLike.app()).getCustomerMessageVibrateEnable();
    }
}
