package com.youzan.mobile.growinganalytics;

public final class R {

    public static final class string {

        public static final int app_name = 2131755067;
    }

    public static final class id {

        /**
         * 用来设置 fragment
         */
        public static final int auto_track_tag_view_fragment_name = 2131296331;
        public static final int auto_track_tag_view_onclick_timestamp = 2131296332;
    }
}
