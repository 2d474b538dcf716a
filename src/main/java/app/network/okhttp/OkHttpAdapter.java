/*
 * Sends Weex HTTP requests through OkHttp and reports the result to the Weex listener. Each call
 * builds a new client with 60-second timeouts and an interceptor. For the own API host, the
 * interceptor adds the session access token, and it wraps every response body so that reads report
 * download progress. POST requests turn paramMap into headers and send the body, and any other
 * method is sent as a plain GET. Both paths map the outcome to a WXResponse: -100 on network
 * failure, the body bytes on 2xx, and the error text otherwise.
 */
package app.network.okhttp;

import app.weex.host.WeexSession;
import app.util.AppHelper;
import app.image.loader.AdImageHelper;
import app.network.okhttp.body.UploadRequestBody;
import app.network.okhttp.body.ProgressResponseBody;
import app.network.okhttp.body.listener.DownloadProgressListener;
import app.network.okhttp.body.listener.UploadProgressListener;

import android.text.TextUtils;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp 实现 IWXHttpAdapter
 * 本实现使用 OkHttp3 实现 IWXHttpAdapter
 */
public class OkHttpAdapter implements IWXHttpAdapter {

  /** The own backend, the only host that is given the access token. */
  private static final String API_HOST = "api.example";

  @Override
  public void sendRequest(final WXRequest request, final OnHttpListener listener){
    // A null request or empty URL is dropped silently, so the listener gets neither a start nor a
    // finish call.
    if(request == null || TextUtils.isEmpty(request.url)){
      return;
    }

    if (listener != null) {
      listener.onHttpStart();
    }

    // Upload progress is not reported; this empty listener is only passed on to UploadRequestBody.
    UploadProgressListener progressRequestListener = new UploadProgressListener() {};

    DownloadProgressListener progressResponseListener = new DownloadProgressListener() {
      @Override
      public void update(long bytesRead, long contentLength) {
        if (listener != null) {
          // Reports the running byte total, not a percentage.
          listener.onHttpResponseProgress((int) bytesRead);
        }
      }
    };
    OkHttpClient.Builder builder = AppHelper.newHttpClientBuilder()
        .addInterceptor(new Interceptor() {
          @Override
          public Response intercept(Chain chain) throws IOException {
            String access_token = WeexSession.getAccessToken();

            Response response;

            if (TextUtils.isEmpty(access_token) || !API_HOST.equals(HttpUrl.get(request.url).host())) {
              response = chain.proceed(chain.request());
            } else {

              Request originalRequest = chain.request();
              // Existing access_token parameters are removed first, so the URL never carries two.
              HttpUrl modifiedUrl = originalRequest.url().newBuilder()
                  .removeAllQueryParameters("access_token")
                  .build();

              HttpUrl authorizedUrl = modifiedUrl.newBuilder()
                  .addQueryParameter("access_token", access_token)
                  .build();

              Request.Builder requestBuilder = originalRequest.newBuilder()
                  .url(authorizedUrl);

              Request interceptedRequest = requestBuilder.build();
              response = chain.proceed(interceptedRequest);

            }

            // Responses from every host are wrapped, so reading the body drives the download
            // listener.
            return response.newBuilder()
                .body(new ProgressResponseBody(response.body(), progressResponseListener))
                .build();
          }
        });
    builder.readTimeout(60, TimeUnit.SECONDS);
    builder.writeTimeout(60, TimeUnit.SECONDS);
    builder.connectTimeout(60, TimeUnit.SECONDS);
    OkHttpClient client = builder.build();

    if("POST".equalsIgnoreCase(request.method)){
      Request.Builder requestBuilder = new Request.Builder();
      Headers.Builder headersBuilder = new Headers.Builder();
      if(request.paramMap != null){
        Set<String> keySets = request.paramMap.keySet();
        for(String key : keySets){
          // Each paramMap entry becomes a request header.
          headersBuilder.add(key, request.paramMap.get(key));
        }
      }
      // The Content-Type header, if present, decides the body's media type; otherwise the body is
      // sent as form-encoded.
      Request okRequest = requestBuilder.headers(headersBuilder.build())
          .url(request.url)
          .post(new UploadRequestBody(RequestBody.create(MediaType.parse(headersBuilder.get("Content-Type") != null ? headersBuilder.get("Content-Type") : "application/x-www-form-urlencoded"), request.body),progressRequestListener))
          .build();
      client.newCall(okRequest).enqueue(new Callback() {
        @Override
        public void onFailure(Call call, IOException ex) {
          WXResponse response = new WXResponse();
          // -100 marks a network-level failure, so it cannot clash with a real HTTP status.
          response.errorCode = String.valueOf(-100);
          response.statusCode = String.valueOf(-100);
          response.errorMsg = ex.getMessage();
          // An exception thrown by the listener is logged rather than allowed to escape OkHttp's
          // callback.
          try{
            if(listener != null){
              listener.onHttpFinish(response);
            }
          }catch(Exception e) {
            AdImageHelper.logException(e);
          }

          AdImageHelper.logMessage(request.url + "请求失败：" + ex.getMessage());
          AdImageHelper.logException(ex);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
          WXResponse wxResponse = new WXResponse();
          wxResponse.statusCode = String.valueOf(response.code());
          // For example, a 204 keeps the body bytes as originalData, while a 404 puts the body
          // text in errorMsg and "404" in errorCode.
          if(isSuccessCode(Integer.parseInt(wxResponse.statusCode))) {
            wxResponse.originalData = response.body().bytes();
          } else {
            wxResponse.errorCode = String.valueOf(response.code());
            wxResponse.errorMsg = response.body().string();
          }
          try{
            if(listener != null){
              listener.onHttpFinish(wxResponse);
            }
          }catch(Exception e) {
            AdImageHelper.logException(e);

          }
        }
      });
    }else{
      // This branch sends only the URL, with no headers or body.
      Request okRequest = new Request.Builder().url(request.url).build();
      client.newCall(okRequest).enqueue(new Callback() {
        @Override
        public void onFailure(Call call, IOException ex) {
          WXResponse response = new WXResponse();
          response.errorCode = String.valueOf(-100);
          response.statusCode = String.valueOf(-100);
          response.errorMsg = ex.getMessage();
          try{
            if(listener != null){
              listener.onHttpFinish(response);
            }
          }catch(Exception e) {
            AdImageHelper.logException(e);

          }

          AdImageHelper.logMessage(request.url + "请求失败：" + ex.getMessage());
          AdImageHelper.logException(ex);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
          WXResponse wxResponse = new WXResponse();
          wxResponse.statusCode = String.valueOf(response.code());
          if(isSuccessCode(Integer.parseInt(wxResponse.statusCode))) {
            wxResponse.originalData = response.body().bytes();
          } else {
            wxResponse.errorCode = String.valueOf(response.code());
            wxResponse.errorMsg = response.body().string();
          }
          try{
            if(listener != null){
              listener.onHttpFinish(wxResponse);
            }
          }catch(Exception e) {
            AdImageHelper.logException(e);

          }
        }
      });
    }
  }

  /**
   * statusCode 是否是成功的(200~299)
   */
  public final boolean isSuccessCode(int statusCode) {
    // Inclusive at both ends: 200 and 299 count as success, 300 does not.
    return statusCode >= 200 && statusCode <= 299;
  }
}
