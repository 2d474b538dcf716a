/*
 * Turns an ApiRequest into an OkHttp Request.Builder carrying its URL, cache headers and a
 * content-type tag; method and body are not set here.
 */
package app.cache;

import android.text.TextUtils;

import app.common.util.Logger2;

import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class RequestBuilder2 {

  public final Request.Builder buildRequest(ApiRequest link) {
    final String url = link.buildUrl();
    Logger2.logDebug("RequestBuilder2", "request url:" + url);
    Request.Builder builder = new Request.Builder().url(url);
    if (link.getCacheHeaders() != null) {
      for (Map.Entry<String, List<String>> entry : link.getCacheHeaders().toMultimap().entrySet()) {
        // addHeader keeps every value of a repeated header name, whereas header() would keep only
        // the last one.
        for (String value : entry.getValue()) {
          builder.addHeader(entry.getKey(), value);
        }
      }
    }
    if (!TextUtils.isEmpty(link.contentType)) {
      // The content type is stored as the request's untyped tag, not as a header.
      builder.tag(link.contentType);
    }
    return builder;
  }
}
