/*
 * Gson model of the init info response, holding a common block, a channel config and a splash
 * config. Its helpers return defaults when a block is missing.
 */
package com.youzan.mobile.youzanke.business.setting.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class InitConfig {
    public static final String SPLASH_COVER_FILE_NAME = "splash_cover_file";
    @SerializedName("common")
    public Commom commom;

    public ChannelConfig getChannelConfig() {
        return channelConfig;
    }

    /**
     * The JSON key is spelled chanel_url and must match the server key exactly.
     */
    @SerializedName("chanel_url")
    public ChannelConfig channelConfig;

    public SplashConfig getSplash() {
        return splash;
    }

    public SplashConfig splash;

    public String getSplashCoverUrl() {
        if (splash != null) {
            return splash.imageUrl;
        }
        return "";
    }

    /**
     * Search stays on unless the common block exists and search_open is exactly "0": "0" gives
     * false, while "1", a null value or a missing block give true.
     */
    public boolean isSearchEnabled() {
        if (commom != null) {
            return !"0".equals(commom.search_open);
        }
        return true;
    }


    public class Commom {
        @SerializedName("search_open")
        public String search_open;
    }
}
