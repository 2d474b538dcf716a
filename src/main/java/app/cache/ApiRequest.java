package app.cache;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.HttpUrl;

/**
 * One request of the metroplex client: the URL, the method (GET unless set), the parameters (sent
 * as query for GET, as form or multipart body otherwise), files, headers and the cache settings.
 */
public class ApiRequest {

    public String url;
    public String method = "GET";
    public Map<String, String> params;
    public Map<String, String> commonParams;
    public Map<String, File> files;
    public Map<String, String> headers;
    public boolean useCache;
    public long cacheTime;
    public String identifier;
    public String baseUrl;
    public String path;
    public Map<String, String> formParams;
    public String contentType;

    public ApiRequest(String url) {
        this.url = url;
        this.baseUrl = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * For GET the common and request parameters are appended as query; other methods send them
     * in the body, so the URL stays as given.
     */
    public String buildUrl() {
        if (!"GET".equals(method)) {
            return url;
        }
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return url;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        Map<String, String> all = new HashMap<>();
        if (commonParams != null) {
            all.putAll(commonParams);
        }
        if (params != null) {
            all.putAll(params);
        }
        for (Map.Entry<String, String> entry : all.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().toString();
    }

    public Headers getCacheHeaders() {
        return headers == null ? null : Headers.of(headers);
    }
}
