/*
 * RxJava transformer that adapts SSO responses to the BaseResponse shape ErrorTransformer
 * understands, then unwraps the payload. Each raw Retrofit response first goes through
 * SchedulerTransformer. It is then rewritten into an SSO2CarmenResponse holding either the data or
 * an error code and message. That result passes through ErrorTransformer and is finally mapped to
 * its response field.
 */
package com.youzan.mobile.account.remote.services;

import app.remote.legacy.ErrorTransformer;
import app.remote.legacy.SchedulerTransformer;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.account.uic.SSOResponse;
import com.youzan.mobile.remote.response.BaseResponse;

import rx.Observable;

import retrofit2.Response;

public class UICTransformer<T> implements Observable.Transformer<Response<SSOResponse<T>>, T> {

    public Context context;
    
    public UICTransformer(Context context) {
        this.context = context;
    }

    @Override
    public Observable<T> call(Observable<Response<SSOResponse<T>>> observable) {
        return observable.compose(new SchedulerTransformer()).map(rawResponse -> {
            Response<SSOResponse<T>> ssoResponseResponse = (Response<SSOResponse<T>>) rawResponse;
            SSO2CarmenResponse<T> sso2CarmenResponse = new SSO2CarmenResponse();
            if (ssoResponseResponse.isSuccessful()) {
                SSOResponse<T> sso = ssoResponseResponse.body();
                // An empty body becomes a success whose response and errorResponse are both null.
                if (sso == null) {
                    return Response.success(new SSO2CarmenResponse());
                }

                // Missing data is treated as a server error, carrying the SSO code and message
                // into errorResponse for ErrorTransformer to act on.
                if (sso.data == null) {
                    sso2CarmenResponse.response = null;
                    sso2CarmenResponse.errorResponse = new BaseResponse.ErrorResponse();
                    sso2CarmenResponse.errorResponse.code = sso.code;
                    sso2CarmenResponse.errorResponse.msg = sso.errMessage;

                } else {
                    sso2CarmenResponse.errorResponse = null;
                    sso2CarmenResponse.response = sso.data;
                }

                return Response.success(sso2CarmenResponse);
            }

            // Non-2xx responses keep their status code and error body.
            return Response.error(ssoResponseResponse.code(), ssoResponseResponse.errorBody());
        }).compose(
             new ErrorTransformer(context)

        ).map(sso2CarmenResponse -> ((SSO2CarmenResponse<T>) sso2CarmenResponse).response);
       
    }


    /**
     * The constructor is private, so instances are created only inside this transformer.
     */
    public class SSO2CarmenResponse<R> extends BaseResponse {
        @SerializedName("response")
        public R response;

        private SSO2CarmenResponse() {
        }
    }
}
