/*
 * Carries update progress between components through LocalBroadcastManager on two in-process
 * actions. UPDATE_STATE intents carry a status: 0 for cancel, 1 for start download, 2 for install.
 * The receiver from registerStateReceiver handles them, queuing downloads and cancel reports on
 * the shared executor or handing installs to UpdateManager. DOWNLAOD intents carry either a
 * finished apk_path or a result_exception, and go to the callbacks registered by token in
 * registerDownloadReceiver. A status-1 broadcast thus leads to a download whose
 * PackageDownloadCallback sends the DOWNLAOD result.
 */
package app.update;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.util.HashMap;

import app.lang.text.util.StringUtils2;
import okio.ByteString;

public class UpdateBroadcaster {

    private UpdateBroadcaster() {
    }

    /**
     * Maps each token to its current download receiver so it can be replaced or unregistered; the
     * register and unregister methods touch it under this object's lock.
     */
    public HashMap<String, BroadcastReceiver> receivers = new HashMap<>();

    /**
     * 解绑Receiver
     *
     * @param context
     */
    public synchronized void unregisterReceiver(Context context, String tokenId) {
        // An unknown token, or one already unregistered, makes this return without doing anything.
        BroadcastReceiver receiver = receivers.get(tokenId);
        if (receiver == null)
            return;
        receivers.remove(tokenId);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * Status 2 makes the state receiver start the installer for apkPath.
     */
    public void broadcastDownloadComplete(Context context, int packageId, String packageVersion,
                                          String apkPath) {
        Intent intent = new Intent(
                "com.youzan.mobile.update.UPDATE_STATE");
        intent.putExtra("status", 2);
        intent.putExtra("result_packageid", packageId);
        intent.putExtra("result_version", packageVersion);
        intent.putExtra("apk_path", apkPath);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Status 0 makes the state receiver report a user cancel with code 2 for packageId.
     */
    public void broadcastCancelled(Context context, int packageId) {
        Intent intent = new Intent(
                "com.youzan.mobile.update.UPDATE_STATE");
        intent.putExtra("status", 0);
        intent.putExtra("result_packageid", packageId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Announces a finished file to the token-registered download receivers; broadcastError uses
     * the same action for failures.
     */
    public void broadcastDownloadRequest(Context context, String apkPath) {
        Intent intent = new Intent(
                "com.youzan.mobile.update.DOWNLAOD");
        intent.putExtra("apk_path", apkPath);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Status 1 makes the state receiver download packageUrl into a folder named after
     * packageVersion.
     */
    public void broadcastDownloadStarted(Context context, int packageId, String packageVersion, String packageUrl) {
        Intent intent = new Intent(
                "com.youzan.mobile.update.UPDATE_STATE");
        intent.putExtra("status", 1);
        intent.putExtra("result_file_url", packageUrl);
        intent.putExtra("result_packageid", packageId);
        intent.putExtra("result_version", packageVersion);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The receiver is not stored in receivers, so nothing here unregisters it. Each call adds
     * another receiver that handles every state broadcast.
     */
    public void registerStateReceiver(Context context){
        BroadcastReceiver stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing status reads as 0 and is handled as a cancel; values other than 0, 1
                // and 2 match no case and are ignored.
                int status = intent.getIntExtra("status", 0);
                final int packageId = intent.getIntExtra("result_packageid", 0);
                switch (status) {
                    case 2: {
                        final String packageVersion = intent.getStringExtra("result_version");
                        String apkPath = intent.getStringExtra("apk_path");
                        // Runs on the receiver's thread; installPackage itself queues the work on
                        // the executor.
                        UpdateManager.ManagerHolder.instance.installPackage(packageId,packageVersion,apkPath);
                    }
                    return;
                    case 1: {
                        final String packageVersion = intent.getStringExtra("result_version");
                        final String fileUrl = intent.getStringExtra("result_file_url");
                        // Download work goes to the single background thread because the HTTP
                        // call, the reports and the file checks all block.
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                UpdateManager manager = UpdateManager.ManagerHolder.instance;
                                // A fresh context from the manager's current api and config, which
                                // init sets before it registers this receiver.
                                UpdateContext context = new UpdateContext(manager.api, manager.config);
                                int id = packageId;
                                String version = packageVersion;
                                String packageUrl = fileUrl;
                                PackageDownloadCallback callback = new PackageDownloadCallback(context, id);
                                File dir = null;
                                Application application = context.config.application;
                                // Files go under <external cache>/update/<version>. With no
                                // external cache, or when a folder cannot be made, dir stays null
                                // and the download ends with an error.
                                File externalCacheDir = application.getExternalCacheDir();
                                if (externalCacheDir != null) {
                                    File update = new File(externalCacheDir,
                                            "update");
                                    if (update.exists() || update.mkdir()) {
                                        File current = new File(update, version);
                                        if (!current.exists()) {
                                            if (current.mkdir()) {
                                                dir = current;
                                            }
                                        } else {
                                            dir = current;
                                        }
                                    }
                                }
                                if (dir == null || !dir.exists()) {
                                    callback.onError(new Throwable("文件创建失败"));
                                    return;
                                }
                                // The file name is the MD5 hex of the URL plus .apk, so the same
                                // URL always maps to the same file and a repeated request can
                                // reuse it.
                                String md5 = ByteString.of(packageUrl.getBytes()).md5().hex() + ".apk";
                                if (TextUtils.isEmpty(md5)) {
                                    md5 = StringUtils2.appendSuffix(version, ".apk");
                                }
                                File target = new File(dir, md5);
                                // An existing non-empty file counts as already downloaded and
                                // skips the network.
                                if (target.exists() && target.length() > 0)
                                    callback.onDownloaded(target);
                                else {
                                    // Data is first written to a separate temporary file, so the
                                    // final name is given only after the stream has been fully
                                    // written. A leftover temporary file that cannot be deleted
                                    // ends the task with an error.
                                    File temp = new File(dir, StringUtils2.appendSuffix(md5, "_tmp"));
                                    if (temp.exists() && !temp.delete()) {
                                        callback.onError(new Throwable("文件操作失败"));
                                        return;
                                    }
                                    UpdateApi api = context.api;
                                    // downloadFile writes the temporary file, RenameCallback moves
                                    // it to target, and PackageDownloadCallback then broadcasts
                                    // the result or reports the error.
                                    RenameCallback renameCallback = new RenameCallback(context, target, callback);
                                    ((UpdateHttpClient) api).downloadFile(packageUrl, temp, renameCallback);
                                }
                            }
                        };
                        BackgroundExecutor.ExecutorHolder.instance.executor.execute(r);
                        break;
                    }
                    case 0: {
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                //取消更新
                                UpdateManager manager = UpdateManager.ManagerHolder.instance;
                                ReportSender reportSender = new ReportSender(manager.api, manager.config);
                                int id = packageId;
                                // Reports status 0 with code 2 and records the pair when
                                // reportOnce returns true, so a repeated cancel for the same
                                // package skips the request.
                                if (reportSender.reportOnce(id, 0, 2, "用户取消更新"))
                                    reportSender.reportPrefs.saveReportFailure(id, 2);
                            }
                        };
                        BackgroundExecutor.ExecutorHolder.instance.executor.execute(r);
                        break;
                    }
                }
            }
        };

        //注册Receiver
        IntentFilter intentFilter = new IntentFilter(
                "com.youzan.mobile.update.UPDATE_STATE");
        LocalBroadcastManager.getInstance(context).registerReceiver(stateReceiver, intentFilter);
    }

    /**
     * 广播异常错误
     *
     * @param context 上下文
     * @param e       异常
     */
    public void broadcastError(Context context, Throwable e) {
        // Throwable is Serializable, so the exception travels as an extra; the download receiver
        // checks it before apk_path.
        Intent intent = new Intent(
                "com.youzan.mobile.update.DOWNLAOD");
        intent.putExtra("result_exception", e);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 绑定下载结果的回调
     *
     * @param context     上下文
     * @param callback    绑定的回调
     * @param tokenId     绑定的标志
     */
    public synchronized void registerDownloadReceiver(Context context, final DownloadCallback callback, String tokenId) {
        // Registering a token again first unregisters its old receiver, so each token keeps at
        // most one live receiver.
        BroadcastReceiver receiver = receivers.get(tokenId);
        if(receiver != null)
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each DOWNLAOD intent reaches every registered token. One without
                // result_exception must carry apk_path, since a null path makes the File
                // constructor throw.
                Throwable throwable = (Throwable) intent.getSerializableExtra("result_exception");
                if (throwable != null)
                    callback.onError(throwable);
                else {
                    callback.onDownloaded(new File(intent.getStringExtra("apk_path")));
                }
            }
        };
        receivers.put(tokenId,receiver);
        IntentFilter intentFilter = new IntentFilter(
                "com.youzan.mobile.update.DOWNLAOD");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }



    /**
     * The holder class gives a lazily created singleton whose initialisation the JVM performs
     * once.
     */
    public static class BroadcasterHolder {
        public static UpdateBroadcaster instance = new UpdateBroadcaster();
    }
}
