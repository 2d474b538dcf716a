/*
 * Requests start with prepareRequest, which fills formParams, and enqueue, which records the
 * OkHttp Call in calls and gives the outcome to an OkCallbackHandler. handleResponse reads the
 * body and sends it down one branch: a non-2xx status, a predicate-flagged error, or a success
 * that may be written to the disk cache. Each branch posts a runnable to mainHandler. For cached
 * answers, getCacheEntry opens a stored entry and reads its metadata, and deliverCache then reads
 * the body and posts it the way a network success is posted. The calls map is shared across
 * threads and is always touched under its own lock.
 */
package app.cache;

import android.os.Handler;
import android.os.Looper;

import app.cache.core.ErrorCallback;
import app.cache.core.NetworkClient;
import app.cache.core.RequestCallback;
import app.cache.core.RequestHandler;
import app.cache.core.RequestNode;
import app.util.AppHelper;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.cache.DiskLruCache;
import okio.BufferedSource;
import okio.Okio;

/**
 * The metroplex HTTP client: runs requests on the app's shared OkHttpClient and delivers every outcome on the main
 * thread. A 2xx JSON body that errorPredicate marks as an error goes to the ErrorCallback (as a
 * ResponseMessage), any other 2xx body to TypeCallback.onSuccess, a non-2xx status or transport
 * error to the RequestHandler. With a disk cache, successful answers of cache-enabled requests are
 * stored.
 */
public class HttpClient implements NetworkClient {

    public OkHttpClient okHttpClient = AppHelper.getHttpClient();
    /**
     * Every outcome runnable is posted here, so callbacks run on the UI thread even though OkHttp
     * calls back on its worker threads.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * ApiRequest defines no equals or hashCode, so keys compare by identity: two requests with the
     * same URL get separate entries.
     */
    public final Map<ApiRequest, Call> calls = new HashMap<>();

    public DiskCache diskCache;
    public String cacheDir;
    public long cacheSize;
    /**
     * Null means no 2xx body is ever treated as an error.
     */
    public RequestCallback errorPredicate;

    public void prepareRequest(ApiRequest request) {
        // An empty map instead of null lets body building iterate without a check and adds no
        // fields.
        if (request.params == null) {
            request.params = new HashMap<>();
        }
        // formParams and params now point to the same map, not a copy, so later changes to one
        // show in the other.
        request.formParams = request.params;
    }

    public void enqueue(TypeCallback callback, ErrorCallback errorCallback, RequestHandler requestHandler,
                        ApiRequest request, Request okRequest, boolean cacheEnabled) {
        Call call = okHttpClient.newCall(okRequest);
        // Registered before the call is enqueued, so the entry exists before any callback thread
        // can see the call.
        synchronized (calls) {
            calls.put(request, call);
        }
        call.enqueue(new OkCallbackHandler(this, request, callback, requestHandler, errorCallback, cacheEnabled));
    }

    /**
     * The stored entry for the request with its metadata read (code, message, cachedAt), or null
     * without a disk cache or entry.
     */
    public static CacheEntrySource getCacheEntry(HttpClient client, ApiRequest request) {
        // A missing cache returns null, the same as a cache miss, so callers cannot tell the two
        // apart.
        if (client.diskCache == null || client.diskCache.cache == null) {
            return null;
        }
        DiskLruCache.Snapshot snapshot = null;
        try {
            snapshot = client.diskCache.cache.get(client.diskCache.buildKey(request));
            if (snapshot == null) {
                return null;
            }
            // Stream 0 holds metadata lines in a fixed order: two lines skipped here, then the
            // status code, the message and cachedAt in milliseconds.
            BufferedSource meta = Okio.buffer(snapshot.getSource(0));
            meta.readUtf8LineStrict();
            meta.readUtf8LineStrict();
            // A malformed number throws NumberFormatException, a RuntimeException, which the catch
            // below turns into null.
            int code = Integer.parseInt(meta.readUtf8LineStrict());
            String message = meta.readUtf8LineStrict();
            long cachedAt = Long.parseLong(meta.readUtf8LineStrict());
            meta.close();
            // On success the snapshot stays open inside the entry; deliverCache closes its source
            // after reading the body.
            CacheEntrySource entry = new CacheEntrySource(snapshot);
            entry.request = request;
            entry.code = code;
            entry.message = message;
            entry.cachedAt = cachedAt;
            return entry;
        } catch (IOException | RuntimeException e) {
            // Nothing takes ownership on failure, so the snapshot is closed here.
            if (snapshot != null) {
                snapshot.close();
            }
            return null;
        }
    }

    public void deliverCache(ApiRequest request, CacheEntrySource entry, TypeCallback callback) {
        try {
            // The whole cached body is read into key; if reading fails the source is closed and
            // the method returns without calling the callback.
            entry.key = entry.source.readUtf8();
            entry.source.close();
        } catch (IOException e) {
            try {
                entry.source.close();
            } catch (IOException ignored) {
            }
            return;
        }
        entry.json = entry.parseJsonObject();
        entry.data = entry.json;
        // The status code posted is the stored one, e.g. 200 for an entry written from a 200
        // answer.
        mainHandler.post(new ProgressRunnable(this, callback, parseBody(entry.key, callback), entry.code));
    }

    public static void cancelCall(HttpClient client, ApiRequest request) {
        synchronized (client.calls) {
            // Only removes the bookkeeping entry, under the same lock enqueue uses.
            client.calls.remove(request);
        }
    }

    public void deliverException(ApiRequest request, IOException e, TypeCallback callback, RequestHandler requestHandler) {
        mainHandler.post(new ErrorRunnable(this, e, requestHandler, request, callback));
    }

    public void handleResponse(ApiRequest request, Response response, TypeCallback callback,
                               ErrorCallback errorCallback, RequestHandler requestHandler, boolean cacheEnabled) {
        try {
            // string() consumes the body, so it is read once here and reused below; a missing body
            // becomes "".
            String body = response.body() == null ? "" : response.body().string();
            // For example, a 404 "Not Found" posts ApiError(404, "Not Found") to the request
            // handler, and nothing is cached.
            if (!response.isSuccessful()) {
                mainHandler.post(new SuccessRunnable(this, requestHandler, request,
                        new ApiError(response.code(), response.message()), callback));
                return;
            }
            CacheResponse cacheResponse = new CacheResponse();
            cacheResponse.request = request;
            cacheResponse.code = response.code();
            cacheResponse.message = response.message();
            cacheResponse.header = response.headers();
            cacheResponse.key = body;
            cacheResponse.json = cacheResponse.parseJsonObject();
            cacheResponse.data = cacheResponse.json;
            // When parseJsonObject yields null the predicate is skipped, so a 2xx body that is not
            // a JSON object goes to success.
            if (cacheResponse.json != null && errorPredicate != null && errorPredicate.isErrorResponse(cacheResponse)) {
                // The return comes before the cache write, so a flagged error answer is never
                // stored.
                mainHandler.post(new ResponseRunnable(this, errorCallback, cacheResponse, callback));
                return;
            }
            if (cacheEnabled && diskCache != null && diskCache.cache != null) {
                diskCache.writeEntry(cacheResponse);
            }
            // The raw body is converted again into callback.type; for String.class the raw text
            // passes through unchanged.
            mainHandler.post(new ProgressRunnable(this, callback, parseBody(body, callback), response.code()));
        } catch (IOException e) {
            deliverException(request, e, callback, requestHandler);
        } catch (RuntimeException e) {
            mainHandler.post(new ErrorRunnable(this, e, requestHandler, request, callback));
        } finally {
            // Runs on every branch, including the early returns, releasing the response's
            // connection.
            response.close();
        }
    }

    public ApiError buildError(Exception e) {
        // -1 marks a failure with no HTTP status, following ApiError's convention.
        return new ApiError(-1, e.getMessage());
    }

    /**
     * Hands an error answer to the ErrorCallback through the request node's error handling.
     */
    public void deliverResponse(CacheResponse response, ErrorCallback errorCallback) {
        new RequestNode<CacheResponse>() {
        }.handleError(response, errorCallback);
    }

    private Object parseBody(String body, TypeCallback callback) {
        if (callback.type == String.class) {
            return body;
        }
        // A new Gson is built on each call; Gson returns null for an empty body.
        return new Gson().fromJson(body, callback.type);
    }
}
