package com.youzan.mobile.zanim.config;

public interface IMBugCollectConfig {

    /**
     * 上报 bug
     *
     * @param log 日志内容
     */
    void postBuglyLog(String log);
}
