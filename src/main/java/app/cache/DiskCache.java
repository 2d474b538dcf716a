/*
 * Stores API responses in an OkHttp DiskLruCache, keyed by an MD5 hex digest of the request's URL,
 * sorted form parameters and identifier. writeEntry opens an editor for that key, writes
 * CacheEntry metadata as value 0 and the body, re-serialized as JSON, as value 1, then commits, or
 * aborts on I/O failure. readInt parses the integer lines of that metadata format.
 */
package app.cache;

import android.text.TextUtils;

import app.common.util.Logger2;

import okhttp3.Headers;
import okhttp3.internal.cache.DiskLruCache;
import okhttp3.internal.io.FileSystem;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okio.BufferedSink;
import okio.BufferedSource;

public class DiskCache {
    // 缓存组件
    public DiskLruCache cache;

    public DiskCache(String cachePath, long cacheSize) {
        File cacheDir = new File(cachePath);
        // Each entry holds two values, index 0 for metadata and index 1 for the body; cacheSize
        // caps the total bytes, and least recently used entries are evicted beyond it.
        cache = DiskLruCache.create(FileSystem.SYSTEM, cacheDir, 201607, 2,
                cacheSize);
    }

    /**
     * Example: baseUrl "B", path "/p", params {b=2, a=1} and identifier "x" give
     * "B/p&a=1&b=2&cache_sign=x". That string is hashed to 32 lower-case hex characters, which
     * fits DiskLruCache's key rules whatever the URL length.
     */
    public final String buildKey(ApiRequest request) {
        StringBuilder url = new StringBuilder(request.baseUrl);
        if (!TextUtils.isEmpty(request.path)) {
            url.append(request.path);
        }

        if (request.formParams != null && request.formParams.size() > 0) {
            url.append(formatParams(request.formParams));
        }

        if (!TextUtils.isEmpty(request.identifier))
            url.append("&cache_sign=").append(request.identifier);

        // 对长度可能超长的url进行编码
        try {
            String urlString = url.toString();
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(urlString.getBytes("UTF-8"));
            byte[] hashArray = digest.digest();
            return okio.ByteString.of(hashArray).hex();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * 按照key的字典序排列
     */
    private String formatParams(Map<String, String> params) {
        if (params == null || params.size() == 0)
            return "";

        List<Map.Entry<String, String>> entries =
                new ArrayList<>(params.entrySet());

        // Sorting by key makes the cache key independent of the map's iteration order.
        Collections.sort(entries, new KeyComparator(this));

        StringBuilder sb = new StringBuilder("&");
        for (int i = 0; i < entries.size(); i++) {
            sb.append(entries.get(i).getKey());
            sb.append("=");
            sb.append(entries.get(i).getValue());
            sb.append("&");
        }
        String s = sb.toString();
        // Drops the trailing "&", so {a=1} yields "&a=1"; a null value is appended as "null".
        return s.substring(0, s.length() - 1);
    }

    public boolean writeEntry(CacheResponse response) throws IOException {
        CacheEntry entry = new CacheEntry(response);
        DiskLruCache.Editor edit = null;
        try {
            // edit returns null while another edit of the same key is open; that case reports
            // false without writing.
            edit = cache.edit(buildKey(response.request));
            if (edit == null) return false;

            entry.writeTo(edit);
            // If parseJsonObject returns null, Gson writes the text "null" as the body.
            BufferedSink sink = okio.Okio.buffer(edit.newSink(1));
            //写入response
            sink.writeUtf8(new com.google.gson.Gson()
                    .toJson(response.parseJsonObject()));
            // Close so all buffered bytes have reached the editor's stream.
            sink.close();
            // Commit the edit; a failed write drops the stale entry
            edit.commit();
            return true;

        } catch (IOException e) {
            // Aborting discards the partial values; a failure to abort is only logged, and the
            // method still returns false.
            if (edit != null) {
                try {
                    edit.abort();
                } catch (IOException e1) {
                    Logger2.logDebug("DiskCache", "edit abort exception");
                }
            }
            return false;
        }

    }

    /**
     * Response metadata captured at construction; timestamp is the time of writing, not of the
     * network response.
     */
    public static final class CacheEntry {

        public final String url;

        public final String requestMethod;

        public final int code;
        public final String message;

        public final Headers headers;

        public final long timestamp;

        public CacheEntry(CacheResponse response) {
            this.url = response.request.buildUrl();
            this.requestMethod = response.request.method;
            this.code = response.code;
            this.message = response.message;
            this.headers = response.header;
            this.timestamp = System.currentTimeMillis();
        }

        /**
         * Writes one field per line in this order: url, method, code, message, timestamp, header
         * count, then one "name: value" line per header. The sink is closed here, so value 0 is
         * complete before the body is written.
         */
        public void writeTo(DiskLruCache.Editor editor) throws IOException {
            BufferedSink sink;
            sink = okio.Okio.buffer(editor.newSink(0));
            sink.writeUtf8(url);
            sink.writeByte('\n');
            sink.writeUtf8(requestMethod);
            sink.writeByte('\n');
            sink.writeUtf8(code + "");
            sink.writeByte('\n');
            sink.writeUtf8(message);
            sink.writeByte('\n');
            sink.writeUtf8(timestamp + "");
            sink.writeByte('\n');
            sink.writeDecimalLong(headers.size());
            sink.writeByte('\n');
            for (int i = 0, size = headers.size(); i < size; ++i) {
                sink.writeUtf8(headers.name(i));
                sink.writeUtf8(": ");
                sink.writeUtf8(headers.value(i));
                sink.writeByte('\n');
            }
            sink.close();
        }

    }

    /**
     * Reads a decimal and then requires the rest of the line to be empty: "3\n" gives 3, while
     * "3x\n" throws an IOException whose message contains "3x". Negatives, values above
     * Integer.MAX_VALUE and a non-numeric start also end in IOException.
     */
    public static int readInt(BufferedSource source) throws IOException {
        try {
            long result = source.readDecimalLong();
            String line = source.readUtf8LineStrict();
            if (result < 0 || result > Integer.MAX_VALUE || !line.isEmpty()) {
                throw new IOException("expected an int but was \"" + result + line + "\"");
            }
            return (int) result;
        } catch (NumberFormatException e) {
            throw new IOException(e.getMessage());
        }
    }

}
