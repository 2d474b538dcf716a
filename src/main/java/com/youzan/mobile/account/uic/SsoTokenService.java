/*
 * Retrofit declarations for the SSO protocol: refreshing a login, refreshing a session, signing in
 * and fetching an initial token. Each form-posts its fields and emits the whole HTTP response,
 * whose body is an SSOResponse wrapping the payload model. The paths have no leading slash, so
 * they resolve beneath the base URL's path, e.g. a base ending in /sso/ turns open/initToken into
 * /sso/open/initToken.
 */
package com.youzan.mobile.account.uic;

import com.youzan.mobile.account.model.SessionModel;
import com.youzan.mobile.account.model.SignInModel;
import com.youzan.mobile.account.model.TokenModel;

import java.util.Map;

import rx.Observable;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * SSO协议里的接口
 */
public interface SsoTokenService {

    /**
     * Each map entry becomes one form field, so the caller supplies the complete parameter set for
     * the request.
     */
    @POST("yzApp/refreshLogin")
    @FormUrlEncoded
    Observable<Response<SSOResponse<SignInModel>>> refreshToken(@FieldMap Map<String, String> params);

    @POST("yzApp/refreshSession")
    @FormUrlEncoded
    Observable<Response<SSOResponse<SessionModel>>> refreshSessionId(@FieldMap Map<String, String> params);

    @POST("yzApp/login")
    @FormUrlEncoded
    Observable<Response<SSOResponse<SignInModel>>> signIn(@FieldMap Map<String, String> params);

    @POST("open/initToken")
    @FormUrlEncoded
    Observable<Response<SSOResponse<TokenModel>>> fetchInitToken(
            @Field("client_id") String clientId,
            @Field("client_secret") String clientSecret);

}
