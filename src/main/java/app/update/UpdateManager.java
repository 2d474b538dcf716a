/*
 * Sets up the update configuration and launches the package installer. All work is queued on the
 * single-thread background executor, so it runs in submission order. init fills config and api,
 * registers the state receiver, and reports a successful update when the installed version matches
 * the one recorded before install. installPackage records the pending package id and version, then
 * opens the system installer. After the app restarts on the new version, init finds that record,
 * deletes its download folder and clears the record once the report succeeds.
 */
package app.update;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

import app.lang.text.util.StringUtils2;
import app.net.api.http.util.UpdateIoUtils;
import app.storage.DeviceId;

/**
 * 初始化更新配置以及安装APK包的管理类
 */
public class UpdateManager {

    /**
     * Both are assigned inside init's queued task. Tasks queued after init see them because the
     * executor runs one task at a time in order, so init must be called before installPackage.
     */
    public UpdateConfig config;
    public UpdateApi api;

    private UpdateManager() {
        // Constructing the manager also creates the BackgroundExecutor singleton through its
        // holder.
        Handler handler = new Handler(Looper.getMainLooper());
        BackgroundExecutor.ExecutorHolder.instance.bindHandler(handler);
    }

    /**
     * @param context   上下文
     * @param appId     应用ID
     * @param appKey    应用 Client ID
     * @param appSecret 应用 Client Secret
     */
    public void init(final Context context, final String appId, final String appKey, final String appSecret) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                config = new UpdateConfig();
                config.application = (Application) context.getApplicationContext();
                config.setAppId(appId);
                PackageManager packageManager = context.getPackageManager();
                String versionName;
                try {
                    // A missing package gives an empty version name.
                    versionName = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    versionName = "";
                }
                config.versionName = versionName;
                config.deviceToken = DeviceId.getDeviceUuid(context);
                String appName = "";
                try {
                    PackageManager appPackageManager = context.getApplicationContext().getPackageManager();
                    // The app label is cast to String; a missing package leaves the name empty.
                    appName = (String) appPackageManager.getApplicationLabel(appPackageManager.getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA));
                } catch (PackageManager.NameNotFoundException e) {
                }
                config.setAppName(appName);
                config.setPackageName(context.getPackageName());
                config.headers.put("systemVersion", String.valueOf(Build.VERSION.SDK_INT));
                api = new UpdateHttpClient(appKey, appSecret);
                //注册广播
                UpdateBroadcaster.BroadcasterHolder.instance.registerStateReceiver(config.application);
                ReportSender reportSender = new ReportSender(api, config);
                ReportPreferences prefs = reportSender.reportPrefs;
                // A new ReportSender makes new ReportPreferences whose fields start unset, so both
                // values load from preferences here. A missing version reads as empty and ends the
                // task.
                if (prefs.preInstallVersion == null)
                    prefs.preInstallVersion = prefs.preferences.getString("key_preInstallVersion_1", "");

                if (TextUtils.isEmpty(prefs.preInstallVersion))
                    return;
                // Example: installPackage(42, "2.0", path) stored 42 and "2.0". After the app
                // restarts as version 2.0 the strings match and package 42 is reported. While the
                // app is still on the old version they differ and nothing happens.
                if (prefs.preInstallVersion.equals(reportSender.config.versionName)) {
                    if (prefs.preInstallPackageId == -1)
                        prefs.preInstallPackageId = prefs.preferences.getInt("key_preInstallPackageId_1", 0);
                    if (prefs.preInstallPackageId != 0) {
                        Context appContext = reportSender.config.application;
                        String updatePath = null;
                        if (appContext.getExternalCacheDir() != null) {
                            // Builds <external cache>/update/<recorded version>, the folder the
                            // download used, and deletes it since the update is installed.
                            updatePath = StringUtils2.join(new StringBuilder().append(appContext.getExternalCacheDir()).append(File.separator).append("update"), File.separator, prefs.preInstallVersion);
                        }
                        if (updatePath != null)
                            UpdateIoUtils.deleteFile(new File(updatePath));
                        // Sends status 1 with code 1. The record is cleared only when reportOnce
                        // returns true, so a failed report is tried again on the next init.
                        if (reportSender.reportOnce(prefs.preInstallPackageId, 1, 1, "更新成功")) {
                            SharedPreferences.Editor edit = reportSender.reportPrefs.preferences.edit();
                            edit.putInt("key_preInstallPackageId_1", 0);
                            edit.putString("key_preInstallVersion_1", null);
                            edit.commit();
                        }
                    }
                }
            }
        };
        BackgroundExecutor.ExecutorHolder.instance.executor.execute(r);
    }

    public static class ManagerHolder {
        public static final UpdateManager instance = new UpdateManager();
    }

    /**
     * 安装APK文件
     *
     * @param packageId  应用包ID
     * @param version    应用包版本号
     * @param path 应用包文件路径
     */
    public void installPackage(final int packageId, final String version, final String path) {
        // The record is committed synchronously before the installer opens, so it is already on
        // disk when the installer starts.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                //记录待安装的包
                ReportSender reportSender = new ReportSender(api, config);
                SharedPreferences.Editor edit = reportSender.reportPrefs.preferences.edit();
                edit.putInt("key_preInstallPackageId_1", packageId);
                edit.putString("key_preInstallVersion_1", version);
                edit.commit();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri apkUri = Uri.fromFile(new File(path));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    final String appPackage = config.application.getPackageName();
                    apkUri = FileProvider.getUriForFile(config.application,
                            StringUtils2.appendSuffix(appPackage, ".provider"), new File(path));
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                // This flag is needed because the activity is started from the application
                // context, not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(apkUri,
                        "application/vnd.android.package-archive");
                config.application.startActivity(intent);
            }
        };
        BackgroundExecutor.ExecutorHolder.instance.executor.execute(r);
    }
}
