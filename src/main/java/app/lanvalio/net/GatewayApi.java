/*
 * Builds gateway URLs with the path gw/entry/<module>/1.0.0/<name> and a query produced by
 * ApiSigner. buildSignedUrl signs with the combined "module.name" and keeps every parameter, while
 * buildUrl signs with the name alone and keeps only entries the signer adds on top of the caller's
 * parameters.
 */
package app.lanvalio.net;

import android.net.Uri;
import android.util.Log;

import app.net.sign.ApiSigner;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class GatewayApi extends ApiBase {

    public String buildSignedUrl(String apiModule, String apiName, HashMap<String, String> params) {
        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .authority("gateway.example")
                .appendPath("gw")
                .appendPath("entry")
                .appendPath(apiModule)
                .appendPath("1.0.0")
                .appendPath(apiName);
        String baseUrl = builder.toString();
        String sig = "";
        try {
            String apiWhole = String.format("%s.%s", apiModule, apiName);
            HashMap<String, String> signedParams = ApiSigner.buildSignedParams(apiWhole, params);
            String query = ApiSigner.joinParams(signedParams);
            // The whole joined query is URL-encoded, then ':', '/', '&', '=' and '?' are turned
            // back into literal characters so the separators survive while other characters stay
            // escaped, with spaces as '+'.
            sig = URLEncoder.encode(query, "UTF-8")
                    .replace("%3A", ":")
                    .replace("%2F", "/")
                    .replace("%26", "&")
                    .replace("%3D", "=")
                    .replace("%3F", "?");
        } catch (Exception e) {
            // On any failure sig stays empty, so the result is the base URL followed by a bare
            // '?'.
            e.printStackTrace();
        }

        return String.format("%s?%s", baseUrl, sig);
    }

    public String buildUrl(String apiModule, String apiName, HashMap<String, String> params) {
        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .authority("gateway.example")
                .appendPath("gw")
                .appendPath("entry")
                .appendPath(apiModule)
                .appendPath("1.0.0")
                .appendPath(apiName);
        String baseUrl = builder.toString();

        try {
            // Every key the caller supplied is then removed from the signed map; e.g. params {a=1}
            // signed into {a=1, t=2} leave only t=2 in the query.
            HashMap<String, String> map = ApiSigner.buildSignedParams(apiName, params);
            // keep only the parameters added by signing
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                if (params.containsKey(key)) {
                    map.remove(key);
                }
            }
            String sig = ApiSigner.toQuery(map);
            return String.format("%s?%s", baseUrl, sig);
        } catch (Exception e) {
            // On failure the error is logged and the base URL is returned with no query.
            Log.e(GatewayApi.class.getSimpleName(), Log.getStackTraceString(e));
        }

        return baseUrl;
    }
}
