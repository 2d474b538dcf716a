package com.youzan.mobile.youzanke;

import a.p.e.d.h.c_2;

/**
 * Holds no logic of its own. All setup is passed as constants to the superclass constructor.
 */
public class YouZanKeApp extends c_2 {

    public YouZanKeApp() {
        // flags, application delegate class, loader class, loader verify flag
        super(7,
                "com.youzan.mobile.youzanke.YouZanKeAppLike",
                "com.tencent.tinker.loader.TinkerLoader",
                false);
    }
}
