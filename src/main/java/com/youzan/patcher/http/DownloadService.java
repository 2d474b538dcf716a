/*
 * Runs as a started service that fetches a patch archive and installs it into the app's private
 * "patch" directory. onStartCommand either downloads a given URL directly or builds a signed
 * gateway request, and hands the result to a PatchDownloader whose listener is this service.
 * onDownloaded accepts the file only if its MD5 differs from the configured one, is not
 * blacklisted and passes signature verification. It then copies the file into the "load"
 * subdirectory, records its path, MD5 and version in "patch_configure", and broadcasts the new
 * config through SyncReceiver. Both listener callbacks end with AppHelper.quitPatchService.
 */
package com.youzan.patcher.http;

import app.patch.download.PatchDownloadCallback;
import app.patch.download.PatchDownloader;
import app.util.AppHelper;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.youzan.patcher.PatchConfig;
import com.youzan.patcher.process.SyncReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Request;

public final class DownloadService extends Service implements PatchDownloader.DownloadListener {

    /**
     * Static and volatile, so it is shared by every instance and visible across threads; while it
     * is true, start commands do nothing but return.
     */
    public static volatile boolean downloading;
    /**
     * Assigned in onStartCommand before the downloader is created, and read by onDownloaded, which
     * relies on that order.
     */
    public String patchDir;

    @Override
    public void onDownloaded(File file) {
        String sourceDir = patchDir;
        PatchConfig config = new PatchConfig(this);
        File outDir = new File(sourceDir, "load");
        // mkdirs runs unless "load" already exists as a directory, or is a plain file that could
        // not be deleted; a plain file that is deleted is replaced by a directory.
        if (!(outDir.isFile() && !outDir.delete() || outDir.exists())) {
            outDir.mkdirs();
        }
        String outPath = outDir.getAbsolutePath();
        // 获取已配置的补丁MD5
        String configPatchMD5 = config.preferences.getString("patch_md5", null);
        // 获取由更新服务器推送的补丁MD5
        String loadPatchMD5 = AppHelper.fileMd5(file);
        // 检查是否需要更新
        boolean validPatch = false;
        // A null MD5 leaves validPatch false, which sends the download to the delete branch below.
        if (loadPatchMD5 != null) {
            // Is the same with Version Patch
            if (!TextUtils.equals(configPatchMD5, loadPatchMD5)) {
                // Check blacklist
                Set<String> blacklist = config.preferences.getStringSet("patch_black_list", null);
                // An empty MD5 is never treated as blacklisted, and a missing set counts as an
                // empty blacklist.
                boolean inBlackList = !TextUtils.isEmpty(loadPatchMD5) && blacklist != null && blacklist.contains(loadPatchMD5);
                if (!inBlackList) {
                    // Only this branch sets validPatch, so a download matching the installed MD5,
                    // a blacklisted one, or one failing verification never replaces the current
                    // patch.
                    if (AppHelper.verifyPatchSignature(this, file)) {
                        Log.i("YZ-PATCHER", "Verify jar sign success");
                        validPatch = true;
                    } else {
                        Log.w("YZ-PATCHER", "Verify jar sign failed");
                    }
                }
            }
        }
        if (validPatch) {
            // 处理已有补丁
            String preOutPath = config.preferences.getString("patch_path", null);
            // The reset runs only when an earlier patch path was recorded.
            if (!TextUtils.isEmpty(preOutPath)) {
                File fdPre = new File(preOutPath);
                if (fdPre.exists() && !fdPre.delete()) {
                    Log.w("YZ-PATCHER", "Old Patch delete failed");
                }
                // 清空配置，仅保留黑名单
                Set<String> blacklist = config.preferences.getStringSet("patch_black_list", null);
                // clear() drops every key in the file, including patch_has_new and
                // app_version_code; the blacklist is read beforehand and written back so it
                // survives. commit() writes synchronously before the new entries are stored.
                config.editor.clear();
                if (blacklist != null && !blacklist.isEmpty()) {
                    config.editor.putStringSet("patch_black_list", blacklist);
                }
                config.editor.commit();
            }
            File outFile = new File(outPath, file.getName());
            // 补丁拷贝至新的本地位置
            boolean isSuccess = false;
            if (file.exists() && file.isFile()) {
                InputStream is = null;
                FileOutputStream os = null;
                try {
                    is = new FileInputStream(file);
                    os = new FileOutputStream(outFile);
                    byte[] buf = new byte[1024];
                    int len;
                    // read returns -1 at end of file, which ends the loop; each chunk is at most
                    // 1024 bytes.
                    while ((len = is.read(buf)) > 0) {
                        os.write(buf, 0, len);
                    }
                    // Reached only if the whole copy finishes without an IOException, so a partial
                    // copy leaves isSuccess false.
                    isSuccess = true;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Each stream is closed in its own try, so a failure closing the input still
                    // lets the output be closed.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
            if (isSuccess) {
                PatchConfig.Config configItem = new PatchConfig.Config();
                // The MD5 is recomputed from the copy, so the stored value describes the file at
                // configItem.path.
                configItem.md5 = AppHelper.fileMd5(outFile);
                configItem.versionCode = AppHelper.getAppVersionCode(this);
                configItem.path = outFile.getAbsolutePath();
                // 保存补丁加载信息
                Context applicationContext = getApplicationContext();
                // Writes to the same "patch_configure" file that PatchConfig opens, through a
                // separate editor.
                SharedPreferences.Editor editor = (applicationContext == null ? this : applicationContext)
                        .getSharedPreferences("patch_configure", Context.MODE_PRIVATE).edit();
                editor.putString("patch_path", configItem.path);
                editor.putString("patch_md5", configItem.md5);
                editor.putBoolean("patch_has_new", true);
                editor.putInt("app_version_code", configItem.versionCode);
                editor.commit();
                // The config is synced only after the commit, so the saved values are already in
                // place when sendPatchSync runs.
                SyncReceiver.sendPatchSync(this, configItem);
                // The downloaded source is removed only after a successful copy; a failed copy
                // leaves it in place.
                if (!file.delete()) {
                    Log.e("YZ-PATCHER", "cachedPatch copy failed");
                }
            } else {
                Log.e("YZ-PATCHER", "loadPatch copy failed");
            }
            boolean isNewPatch = config.preferences.getBoolean("patch_has_new", false);
        } else {
            // A rejected download is removed; a failed delete is only logged.
            if (!file.delete()) {
                Log.w("YZ-PATCHER", "CachedPatch delete failed");
            }
        }
        // Runs on both branches, so the service asks to quit whether or not a patch was installed.
        AppHelper.quitPatchService(this);
    }

    @Override
    public void onError(Throwable t) {
        // An IllegalStateException is logged as "no new patch" at info level; any other error is
        // logged with its stack trace.
        if (t instanceof IllegalStateException) {
            Log.i("YZ-PATCHER", "New patch is not exist");
        } else {
            Log.i("YZ-PATCHER", "onError", t);
        }
        AppHelper.quitPatchService(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("YZ-PATCHER", "DownloadService is being called");
        // A null intent or a download already in progress skips all work, yet
        // START_REDELIVER_INTENT is still returned.
        if (intent != null && !downloading) {
            Log.i("YZ-PATCHER", "DownloadService start download");
            downloading = true;
            // getDir creates this private directory if it is absent and returns it.
            patchDir = getDir("patch", Context.MODE_PRIVATE).getPath();
            String appClient = intent.getStringExtra("AppClient");
            String appId = intent.getStringExtra("AppId");
            String appSecret = intent.getStringExtra("AppSecret");
            String patchKey = intent.getStringExtra("PatchKey");
            String url = intent.getStringExtra("url");
            PatchDownloader downloader = null;
            try {
                // Any Throwable from construction is only logged; downloader stays null and the
                // else branch below quits the service. When construction succeeds, finally
                // attaches this service as the listener that receives onDownloaded and onError.
                downloader = new PatchDownloader(this, patchDir);
            } catch (Throwable r) {
                Log.e("YZ-PATCHER", "Downloader.init", r);
            } finally {
                if (downloader != null) {
                    downloader.listener = this;
                }
            }
            if (downloader != null) {
                String requestUrl = url;
                // The direct download is used only when url is non-empty and appId, appSecret and
                // patchKey are all empty; any credential sends the flow to the signed branch,
                // which does not use the url extra.
                if (!TextUtils.isEmpty(requestUrl) && (TextUtils.isEmpty(appId) && TextUtils.isEmpty(appSecret) && TextUtils.isEmpty(patchKey))) {
                    downloader.downloadFile(requestUrl, downloader.jarPath);
                } else {
                    StringBuilder builder = new StringBuilder();
                    // The e parameter is an expiry in Unix seconds, ten minutes ahead: at
                    // 1,700,000,000 s it becomes 1,700,000,600.
                    builder.append("https://files.example/").append(downloader.jarName).append("?e=").append(String.valueOf((new Date().getTime()) / 1000 + 10 * 60));
                    requestUrl = builder.toString();

                    // 计算请求地址的签名
                    String dnSign = null;
                    byte[] sign = null;
                    // HMAC-SHA1 covers the whole URL including the expiry; a null patchKey leaves
                    // sign null.
                    if (requestUrl != null && patchKey != null) {
                        try {
                            SecretKeySpec signingKey = new SecretKeySpec(patchKey.getBytes(), "HmacSHA1");
                            Mac mac = Mac.getInstance("HmacSHA1");
                            mac.init(signingKey);
                            sign = mac.doFinal(requestUrl.getBytes());
                        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
                            e.printStackTrace();
                        }
                    }
                    if (sign != null) {
                        // Base64.DEFAULT ends its output with a newline; a 20-byte HMAC encodes to
                        // 28 characters ending in "=".
                        dnSign = new String(Base64.encode(sign, Base64.DEFAULT));
                    }
                    if (dnSign != null) {
                        // Maps to the URL-safe alphabet and trims the trailing newline, while
                        // keeping "=" padding.
                        dnSign = dnSign.replace('/', '_').replace('+', '-').trim();
                    }
                    requestUrl = requestUrl + "&token=" + dnSign;

                    String method = "kdt.utility.patch.get";
                    String version = "1.0.0";
                    int versionCode = downloader.versionCode;
                    String format = "json";
                    String signMethod = "md5";
                    // The signed file URL travels to the gateway as the "url" parameter in this
                    // map.
                    Map<String, String> body = new LinkedHashMap<>(12);
                    body.put("app_id", appId);
                    body.put("client", appClient);
                    body.put("version", String.valueOf(versionCode));
                    body.put("type", "android");
                    body.put("url", requestUrl);
                    body.put("method", method);

                    // 拼接接口地址
                    requestUrl = null;
                    String tempPath = method.trim();
                    // "kdt.utility.patch.get" splits into four parts. The first three become
                    // "kdt.utility.patch", giving "kdt.utility.patch/1.0.0/get" under the
                    // "/gw/entry/" path.
                    String[] array = tempPath.split("\\.");
                    if (array != null && array.length >= 1) {
                        // The constructor argument is only an initial capacity hint, not content.
                        StringBuilder urlBuilder = new StringBuilder(array.length - 1);
                        for (int i = 0; i < array.length - 1; ++i) {
                            String append = (i == 0) ? array[i] : ('.' + array[i]);
                            urlBuilder.append(append);
                        }
                        // The shared builder is cleared and reused for each stage of the address.
                        builder.setLength(0);
                        builder.append(urlBuilder.toString()).append('/').append(version).append('/').append(array[array.length - 1]);
                        requestUrl = builder.toString();
                    }
                    builder.setLength(0);
                    if (requestUrl != null) {
                        builder.append("https://api.example");
                        builder.append('/').append("gw").append('/').append("entry").append('/').append(requestUrl);
                    }
                    requestUrl = builder.toString();
                    // Only when appId and appSecret are both present are the body and signature
                    // added; otherwise the GET goes to the bare gateway path with no query.
                    if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSecret)) {
                        String timestamp;
                        {
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                            // The timestamp is always formatted in Asia/Shanghai time, whatever
                            // the device zone; Locale.US keeps the digits ASCII.
                            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
                            timestamp = simpleDateFormat.format(new Date());
                        }
                        Map<String, String> params = new LinkedHashMap<>();
                        params.put("timestamp", timestamp);
                        params.put("format", format);
                        params.put("sign_method", signMethod);
                        params.put("v", "1.0");
                        params.putAll(body);
                        String secret = appSecret;
                        ArrayList<String> keys = new ArrayList<String>(params.keySet());
                        // Keys are signed in sorted order: app_id, client, format, method,
                        // sign_method, timestamp, type, url, v, version. The signed input is
                        // secret + each key followed by its value + secret.
                        Collections.sort(keys);
                        StringBuilder query = new StringBuilder();
                        query.append(secret);
                        for (String key : keys) {
                            String value = params.get(key);
                            query.append(key).append(value);
                        }
                        query.append(secret);
                        // 签名计算开始
                        {
                            String input = query.toString();
                            String result = "";
                            try {
                                MessageDigest md = MessageDigest.getInstance("MD5");
                                md.update(input.getBytes("UTF-8"));
                                byte[] digest = md.digest();
                                StringBuilder tmp = new StringBuilder();
                                for (int i = 0; i < digest.length; ++i) {
                                    // Adding 0x100 forces three hex digits and substring(1) keeps
                                    // the last two. For example, byte 0x0a becomes "10a", which is
                                    // trimmed to "0a".
                                    tmp.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
                                }
                                result = tmp.toString();
                                result = result.toLowerCase();
                            } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                                // On failure the sign is the empty string, and it is still sent.
                                e.printStackTrace();
                            }
                            params.put("sign", result);
                        }
                        // 签名计算结束
                        if (params.size() != 0 && !TextUtils.isEmpty(requestUrl)) {
                            Uri u = Uri.parse(requestUrl);
                            Uri.Builder builderU = u.buildUpon();
                            for (String key : params.keySet()) {
                                // Keys already in the gateway URL's query are not added again;
                                // Uri.Builder percent-encodes each value.
                                if (u.getQueryParameter(key) == null) {
                                    builderU.appendQueryParameter(key, params.get(key));
                                }
                            }
                            requestUrl = builderU.build().toString();
                        }
                    }
                    String path = downloader.jarPath;
                    Request request = new Request.Builder().url(requestUrl).get().build();
                    Call call = downloader.httpClient.newCall(request);
                    // The request runs asynchronously; PatchDownloadCallback gets the downloader
                    // and its jarPath, and this method returns without waiting.
                    call.enqueue(new PatchDownloadCallback(downloader, path));
                }
            } else {
                // Reached only when the downloader could not be created.
                AppHelper.quitPatchService(this);
            }
        }
        // If the process is killed while the service is started, Android restarts it and delivers
        // the last intent again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients can only start the service.
        return null;
    }
}
