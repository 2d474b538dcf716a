/*
 * Builds signed gateway parameters and renders parameter maps as query strings. The static appId
 * and appSecret are read once at class load, and callers may replace them before signing because
 * buildSignedParams reads both on every call.
 */
package app.net.sign;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Signs Carmen gateway calls the way the jar-patch download does: the request parameters plus
 * app_id, method, timestamp (Asia/Shanghai), format=json, sign_method=md5, v=1.0 and sign, the
 * MD5 of secret + every key and value in sorted key order + secret. The app id and secret come
 * from settings (system properties "youzanke.gateway.appId" / "youzanke.gateway.appSecret") unless
 * a caller sets them.
 */
public class ApiSigner {

    public static String appId = System.getProperty("youzanke.gateway.appId", "");
    public static String appSecret = System.getProperty("youzanke.gateway.appSecret", "");

    public static HashMap<String, String> buildSignedParams(String method, Map<String, ?> params) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // fixed zone makes the timestamp the same whatever zone the device uses.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        Map<String, String> signed = new LinkedHashMap<>();
        signed.put("app_id", appId);
        signed.put("method", method);
        signed.put("timestamp", format.format(new Date()));
        signed.put("format", "json");
        signed.put("sign_method", "md5");
        signed.put("v", "1.0");
        // Caller parameters go in after the fixed fields, so a caller key such as v replaces the
        // fixed value and is the one signed. Null values become empty strings.
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                signed.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        List<String> keys = new ArrayList<>(signed.keySet());
        // Sorting makes the signature independent of map order. For example, params {b=2, a=1}
        // give secret, a1, app_id<id>, b2, formatjson, method<m>, sign_method md5, timestamp<t>,
        // v1.0, secret, joined with nothing between them.
        Collections.sort(keys);
        StringBuilder input = new StringBuilder(appSecret);
        for (String key : keys) {
            input.append(key).append(signed.get(key));
        }
        input.append(appSecret);
        // sign is added after hashing, so it is never part of its own input. The returned HashMap
        // keeps no order.
        signed.put("sign", md5(input.toString()));
        return new HashMap<>(signed);
    }

    /**
     * "k=v&k2=v2" without encoding.
     */
    public static String joinParams(Map<String, ?> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            // A null value is appended as the text null, and nothing is escaped.
            query.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return query.toString();
    }

    /**
     * The same pairs URL-encoded.
     */
    public static String toQuery(Map<String, ?> params) {
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return builder.build().getEncodedQuery();
    }

    private static String md5(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(input.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair:
                // byte 0x0a gives 266, then "10a", then "0a".
                hex.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return "";
        }
    }
}
