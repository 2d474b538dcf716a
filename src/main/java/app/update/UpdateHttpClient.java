/*
 * Implements a blocking HTTP client for the update server on HttpURLConnection. sendReport posts a
 * package status report as a form body to a signed gateway URL. It wraps either the parsed reply
 * or the failure in a Response instead of throwing. downloadFile streams a URL into a file and
 * reports the outcome to a DownloadCallback on the calling thread. Both methods block, so their
 * callers here run them on the background executor.
 */
package app.update;

import android.net.Uri;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.youzan.apub.updatelib.http.BizResponse;
import com.youzan.apub.updatelib.http.CarmenResponse;
import com.youzan.apub.updatelib.http.Response;
import com.youzan.apub.updatelib.model.ReportRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import app.net.api.http.util.UpdateIoUtils;
import app.net.sign.ApiSigner;
import app.common.util.JsonUtils;

public class UpdateHttpClient implements UpdateApi {
    private static final String API_REFRESH = "youzan.hotfix.versioninfo";
    private static final String API_VERSION_REFRESH = "1.0.0";

    /**
     * Credentials go into static ApiSigner fields, so the whole process shares them and the most
     * recently constructed client sets them.
     */
    public UpdateHttpClient(String appKey, String appSecret) {
        ApiSigner.appSecret = appSecret;
        ApiSigner.appId = appKey;
    }

    public Response<BizResponse<Boolean>> sendReport(ReportRequest reportRequest) {
        // These are the business parameters; they travel in the POST body, not in the URL.
        HashMap<String, Object> paramResult = new HashMap<>();
        paramResult.put("package_id", reportRequest.getPackageId());
        paramResult.put("device_token", reportRequest.getDeviceToken());
        paramResult.put("package_report_status", reportRequest.getPackageReportStatus());
        paramResult.put("device_type", reportRequest.getDeviceType());
        paramResult.put("system_version", reportRequest.getSystemVersion());
        paramResult.put("message", reportRequest.getMessage());
        paramResult.put("sdk_version", reportRequest.getSdkVersion());

        // The gateway path is gw/entry/<api name>/<api version>/report.
        String baseUrl = new Uri.Builder()
                .scheme("https")
                .authority("gateway.example")
                .appendPath("gw")
                .appendPath("entry")
                .appendPath(API_REFRESH)
                .appendPath(API_VERSION_REFRESH)
                .appendPath("report")
                .toString();

        try {
            // Signs over the business parameters, then removes each business key from the signed
            // map. The query string then holds only the signing fields while the parameters go in
            // the body. If signing throws, the error is logged and the request goes to the
            // unsigned URL.
            HashMap<String, String> signParams = ApiSigner.buildSignedParams("report", paramResult);
            for (Map.Entry<String, Object> entry : paramResult.entrySet()) {
                String key = entry.getKey();
                if (paramResult.containsKey(key))
                    signParams.remove(key);
            }
            baseUrl = String.format("%s?%s", baseUrl, ApiSigner.toQuery(signParams));
        } catch (Exception e) {
            Log.e("SignUrlCreator", e.getMessage());
        }
        // The anonymous TypeToken subclass keeps the nested generic type that Gson needs to parse
        // the envelope.
        Type responseType = new TypeToken<CarmenResponse<BizResponse<Boolean>>>() {
        }.getType();
        HttpURLConnection connection = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            connection = UpdateIoUtils.openConnection(baseUrl, "POST");
            outputStream = connection.getOutputStream();
            // Form-encodes each pair in UTF-8 and joins them with &, dropping the trailing &.
            // Pairs a=1 and b=2 give a=1&b=2 or b=2&a=1, since HashMap order is unspecified; an
            // empty map gives an empty body.
            StringBuilder postString = new StringBuilder();
            for (Map.Entry<String, Object> entry : paramResult.entrySet()) {
                postString.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                postString.append("=");
                postString.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                postString.append("&");
            }
            if (postString.length() > 0)
                postString.deleteCharAt(postString.length() - 1);
            outputStream.write(postString.toString().getBytes("UTF-8"));
            outputStream.flush();

            int responseCode = connection.getResponseCode();
            // Only HTTP 200 is read. The body is collected in 4 KB chunks and decoded as trimmed
            // UTF-8 before parsing.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int readBytes;
                while ((readBytes = inputStream.read(buffer)) != -1) {
                    baos.write(buffer, 0, readBytes);
                }
                baos.flush();
                String result = new String(baos.toByteArray(), "UTF-8").trim();
                baos.close();
                CarmenResponse<BizResponse<Boolean>> response = JsonUtils.gson.fromJson(result, responseType);
                return new Response<>(response);
            }
            // Any other code becomes an error Response carrying that code, as does any exception
            // from connecting, writing, reading or parsing.
            throw new Throwable("请求错误" + responseCode);
        } catch (Throwable e) {
            return new Response<>(e);
        } finally {
            // Cleanup runs on both paths; close failures are only printed.
            if (connection != null)
                connection.disconnect();
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Writes the whole body to target and calls onDownloaded with it only after a 200 and a
     * completed stream; any other code or exception goes to onError. A failed stream can leave a
     * partial target, and the caller's temporary-file naming keeps it off the final name.
     */
    public void downloadFile(final String url, final File target, final DownloadCallback callback) {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            connection = UpdateIoUtils.openConnection(url, "GET");
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
                fileOutputStream = new FileOutputStream(target);
                byte[] buffer = new byte[4096];
                int readBytes;
                while ((readBytes = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, readBytes);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                callback.onDownloaded(target);
                return;
            }
            throw new Throwable("请求错误" + responseCode);
        } catch (Throwable throwable) {
            callback.onError(throwable);
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null)
                connection.disconnect();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
