package com.youzan.mobile.zanim.config;

import okhttp3.OkHttpClient;

public interface IMConnectionConfig {

    /**
     * 初始化 okhttp 以支持必要功能
     */
    OkHttpClient okhttpClient();

    /**
     * im sever ip
     */
    String ip();

    /**
     * im server port
     */
    int port();
}
