package app.lanvalio;

import java.util.HashMap;

import app.lanvalio.model.PatchItem;
import app.lanvalio.net.ApiClient;
import app.lanvalio.net.ApiResponse;
import app.lanvalio.net.GatewayApi;
import app.lanvalio.net.HttpGetTask;

/**
 * The patch server's signed gateway calls. The code names no API for them, so settings supply the
 * "module/name" pairs: "youzanke.lanvalio.fetchApi" (the patch for this app version) and
 * "youzanke.lanvalio.reportApi" (a stage result). Without them nothing is sent.
 */
public class PatchApi {
    public final String appId;
    public final String appSecret;
    public final ApiClient client = new ApiClient();
    public final GatewayApi gateway = new GatewayApi();

    public PatchApi(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public void fetchPatch(HashMap<String, String> params, ApiClient.ResponseCallback<ApiResponse<PatchItem>> callback) {
        call("youzanke.lanvalio.fetchApi", params, callback);
    }

    public void report(HashMap<String, String> params, ApiClient.ResponseCallback<ApiResponse<Boolean>> callback) {
        call("youzanke.lanvalio.reportApi", params, callback);
    }

    private void call(String setting, HashMap<String, String> params, ApiClient.ResponseCallback callback) {
        String api = System.getProperty(setting, "");
        int slash = api.lastIndexOf('/');
        if (slash < 0) {
            callback.onError(new IllegalStateException("no " + setting));
            return;
        }
        params.put("app_id", appId);
        client.executor.execute(new HttpGetTask(client,
                gateway.buildSignedUrl(api.substring(0, slash), api.substring(slash + 1), params), callback));
    }
}
