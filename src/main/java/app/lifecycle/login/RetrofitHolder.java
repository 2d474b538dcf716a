package app.lifecycle.login;

import retrofit2.Retrofit;

/**
 * 登录服务的Retrofit实例缓存
 */
public class RetrofitHolder {
    /*远程Retrofit实例Api*/
    public static Retrofit retrofit;
}
