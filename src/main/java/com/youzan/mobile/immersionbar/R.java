package com.youzan.mobile.immersionbar;

public final class R {
    public static final class id {
        public static final int immersion_navigation_bar_view = 2131296668;
        public static final int immersion_status_bar_view = 2131296669;
    }

    public static final class string {
        public static final int app_name = 2131755067;
    }
}
