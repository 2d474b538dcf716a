/*
 * Keeps report bookkeeping in a private SharedPreferences file and caches pre-install values read
 * from it.
 */
package app.update;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class ReportPreferences {
    public SharedPreferences preferences;
    public String preInstallVersion;
    /**
     * -1 marks the id as not yet read from preferences.
     */
    public int preInstallPackageId = -1;

    public ReportPreferences(Application application) {
        preferences = application.getSharedPreferences("com_youzan_update_report", Context.MODE_PRIVATE);
    }

    @SuppressLint("ApplySharedPref")
    public void saveReportFailure(int packageId, int code) {
        // Only one failed pair is kept; each call overwrites the previous id and code.
        preferences.edit().putInt("recentReportFailedVersionID_1", packageId)
                .putInt("recentReportFailedCode_1", code)
                .commit();// 确保立即保存
    }
}
