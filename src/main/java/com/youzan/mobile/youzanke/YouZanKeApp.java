package com.youzan.mobile.youzanke;

import com.tencent.tinker.loader.app.TinkerApplication;

/**
 * Holds no logic of its own. All setup is passed as constants to the superclass constructor.
 */
public class YouZanKeApp extends TinkerApplication {

    public YouZanKeApp() {
        // flags, application delegate class, loader class, loader verify flag
        super(7,
                "com.youzan.mobile.youzanke.YouZanKeAppLike",
                "com.tencent.tinker.loader.TinkerLoader",
                false);
    }
}
