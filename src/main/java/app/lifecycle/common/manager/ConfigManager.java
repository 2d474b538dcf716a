package app.lifecycle.common.manager;

import app.business.InitConfigMapper;
import app.business.InitConfigSubscriber;
import app.business.RemoteApi;
import app.business.UserManager;
import app.remote.rx.transform.RemoteTransformer;

import com.youzan.mobile.youzanke.YouZanKeAppLike;

/**
 * Reloads the app init config (channel URLs, splash cover) for the current user, the same request
 * the home screen makes at start (mars.util getinitinfo).
 */
public class ConfigManager {

    public static void refresh() {
        long userId = UserManager.isLoggedIn() ? UserManager.getCurrentAdminId() : 0L;
        RemoteApi.getAppService().getAppInitInfo(userId)
                .compose(new RemoteTransformer<>(YouZanKeAppLike.app()))
                .map(new InitConfigMapper())
                .subscribe(new InitConfigSubscriber(YouZanKeAppLike.app()));
    }
}
