/*
 * Sends one status report for a package to the update server. It skips the request when the same
 * package id and error code are already recorded. Callers record the pair when reportOnce returns
 * true, so later calls with that pair skip the network until another pair replaces it.
 */
package app.update;

import android.content.SharedPreferences;

import com.youzan.apub.updatelib.http.BizResponse;
import com.youzan.apub.updatelib.http.Response;
import com.youzan.apub.updatelib.model.ReportMsg;
import com.youzan.apub.updatelib.model.ReportRequest;

import app.common.util.JsonUtils;

public class ReportSender {
    public ReportPreferences reportPrefs;
    public UpdateConfig config;
    public UpdateApi api;

    public ReportSender(UpdateApi updateApi, UpdateConfig updateConfig) {
        api = updateApi;
        config = updateConfig;
        reportPrefs = new ReportPreferences(config.application);
    }

    public final boolean reportOnce(int packageId, int status, int errorCode, String msg) {
        SharedPreferences preferences = reportPrefs.preferences;
        // Missing keys read as 0, so package id 0 with code 0 matches an empty store.
        int recentFailedPackageId = preferences.getInt("recentReportFailedVersionID_1", 0);
        int recentFailedCode = preferences.getInt("recentReportFailedCode_1", 0);
        // 相同的versionId和错误码已有上报失败记录时直接返回
        if (recentFailedPackageId == packageId && recentFailedCode == errorCode)
            return true;

        ReportMsg reportMsg = new ReportMsg(errorCode, msg);
        String json = JsonUtils.gson.toJson(reportMsg);
        // The message field holds the JSON of code and text; device type is brand and model joined
        // by a colon.
        ReportRequest report = new ReportRequest()
                .setPackageId(packageId)
                .setDeviceToken(config.deviceToken.toString())
                .setPackageReportStatus(status)
                .setDeviceType(android.os.Build.BRAND + ":" + android.os.Build.MODEL)
                .setSystemVersion(android.os.Build.VERSION.SDK_INT)
                .setMessage(json)
                .setSdkVersion("1.0.2");
        // The API is cast to the concrete client, so the api passed in must be an UpdateHttpClient
        // or this throws ClassCastException.
        Response<BizResponse<Boolean>> response = ((UpdateHttpClient) api).sendReport(report);
        // Returns true only when the request completed and the parsed body has no error_response.
        if (response.getError() != null)
            return false;
        else
            return response.getSuccessResponse().error_response == null;
    }
}
