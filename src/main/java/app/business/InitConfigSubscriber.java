/*
 * Stores the init config delivered by an RxJava request through AppConfigHolder and may preload
 * the splash cover image. A null config is ignored.
 */
package app.business;

import app.common.util.ImageLoader2;
import app.common.util.StringUtils2;
import app.network.error.ApiErrorSubscriber;
import app.settings.AppConfigHolder;

import android.content.Context;

import com.youzan.mobile.youzanke.business.setting.entity.InitConfig;

public final class InitConfigSubscriber extends ApiErrorSubscriber<InitConfig> {

    public InitConfigSubscriber(Context context) {
        super(context);
    }

    @Override
    public void onNext(InitConfig initConfig) {
        if (initConfig != null) {
            // The config is saved before the image check, so it is stored whatever that check
            // decides.
            AppConfigHolder.saveInitConfig(initConfig);
            if (StringUtils2.isAllEmpty(initConfig.getSplashCoverUrl())) {
                ImageLoader2.loadBitmap(initConfig.getSplashCoverUrl());
            }
        }
    }
}
