/*
 * Maps web page URLs to Weex page configs and serves each page's script text, with one manager per
 * uri kept in a static map. Configs come from the network through loadConfigs (signed with appId
 * and appSecret) or requestConfig (access token); both end in sendRequest, whose
 * ConfigResponseCallback stores them. The config thread can also restore configs from memory,
 * preferences or a bundled asset. getPage normalizes a URL, then checks the LRU page cache, the
 * cache directory and assets before calling downloadPage. ConfigDownloadListener checks each
 * download's MD5, fills both caches and logs a Record.
 */
package app.weex.config;

import app.weex.host.AuthListener;
import app.weex.host.ConfigLoadListener;
import app.weex.host.DigestUtils;
import app.weex.host.WeexDebug;
import app.weex.host.WeexSession;
import app.weex.log.WeexLogReporter;
import app.net.http.HttpClient;
import app.storage.MemoryCache;
import app.storage.PrefsCache;
import app.image.loader.AdImageHelper;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;
import com.taobao.weex.http.WXHttpUtil;
import com.taobao.weex.utils.WXFileUtils;
import com.youzan.weex.config.entities.ZWeexConfig;
import com.youzan.weex.reporter.entities.Record;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WeexConfigManager {

    /**
     * Registry keyed by the uri given to the constructor; getInstance returns the registered
     * entry, so callers with the same uri share one manager.
     */
    public static Map<String, WeexConfigManager> instances = new HashMap<>();
    /**
     * uri和ZWeexConfig的映射, key使用normalizeUrl生成
     */
    public Map<String, ZWeexConfig> configs = new HashMap<>();
    public String uri;
    public String version;
    public String appId;
    public String appSecret;
    public String lastError = "";
    /**
     * Holds at most five page scripts, keyed by buildCacheKey. Because the md5 is part of the key,
     * a config with a new md5 misses the old entry.
     */
    public LruCache<String, String> pageCache;
    public String cacheFileSuffix = "";
    /**
     * Counts consecutive network failures. ConfigResponseCallback retries while it is below 3 and
     * resets it on any response.
     */
    public int retryCount = 0;
    /**
     * Set when a request is sent and cleared by ConfigResponseCallback. While it is true,
     * requestConfig and loadConfigs report status 3 instead of sending again.
     */
    public boolean loading = false;
    public static String deviceToken;
    public static String sdkVersion;
    public Handler handler;
    /**
     * Runs the handler below, so restoring configs from preferences and assets happens off the
     * caller's thread.
     */
    public HandlerThread configThread = new HandlerThread("weex-config");
    /**
     * Three worker threads, shared by the page prefetch tasks and by the cache-file writes in
     * ConfigDownloadListener.
     */
    public ExecutorService executor;
    public File cacheDir;
    public Context context;
    public Map<String, Object> params;
    public boolean initialized = false;

    /**
     * Copy-on-write, so listeners can be iterated from network and main threads while others are
     * being added.
     */
    public List<ConfigLoadListener> listeners = new CopyOnWriteArrayList<>();

    public WeexConfigManager(String uri) {
        this.uri = uri;
        // Registers itself, so a manager built directly is also the one getInstance returns.
        instances.put(uri, this);
        pageCache = new LruCache<>(5);
        executor = Executors.newFixedThreadPool(3);

        configThread.start();
        // Message 1 restores configs in this order: the memory cache, then the preferences copy,
        // then the bundled asset when the result is null or empty.
        handler = new Handler(configThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    String cacheData = "";
                    if (!TextUtils.isEmpty("youzan-weex") && !TextUtils.isEmpty("weex-config")) {
                        Object cache = null;
                        try {
                            // The memory lookup is guarded against NullPointerException. On any
                            // failure, cache stays null and the preferences copy is used.
                            if (MemoryCache.caches != null && MemoryCache.caches.containsKey("youzan-weex")) {
                                LruCache<String, Object> cacheObject = MemoryCache.caches.get("youzan-weex");
                                if (cacheObject != null) {
                                    cache = cacheObject.get("weex-config");
                                }
                            }
                        } catch (NullPointerException exception) {
                            exception.printStackTrace();
                        }

                        if (cache == null) {
                            PrefsCache prefsCache = PrefsCache.forName("youzan-weex");
                            cacheData = prefsCache.getString("weex-config", "");
                            // Primes the memory cache even when preferences held nothing, so the
                            // next restore reads from memory.
                            MemoryCache.put("youzan-weex", "weex-config", cacheData);
                        } else {
                            if (cache instanceof String) {
                                cacheData = (String) cache;
                            }
                        }
                    }

                    // Replaces configs outright. A failed parse leaves it null unless the asset
                    // fallback below succeeds.
                    configs = parseConfigMap(cacheData);
                    AdImageHelper.log(cacheData);
                    if (configs == null || configs.size() == 0) {
                        String configText = loadAssetConfig("zan_weex_config_file");
                        AdImageHelper.log(configText);
                        if (!TextUtils.isEmpty(configText)) {
                            configs = parseConfigMap(configText);
                        }
                    }
                }
            }
        };
    }

    /**
     * Returns the manager registered for uri, or builds one. The constructor has already
     * registered it, so the second put stores the same object.
     */
    public static WeexConfigManager getInstance(String uri) {
        WeexConfigManager instance = instances.get(uri);
        if (instance == null) {
            instance = new WeexConfigManager(uri);
            instances.put(uri, instance);
        }
        return instance;
    }

    /**
     * 从开放平台获取webview url 和 zweex的映射关系
     */
    public void requestConfig(final String uri, final String version, final Map<String, Object> params) {
        // A request already in flight is not duplicated; listeners get status 3 instead.
        if (loading) {
            for (ConfigLoadListener listener : listeners) {
                if (listener != null) {
                    listener.onStatus(false, 3);
                }
            }
        } else {
            String accessToken = WeexSession.getAccessToken();
            // Without an access token, the fetch waits for WeexSession.fetchAccessToken. A failed
            // fetch reports status 4 and sends nothing.
            if (TextUtils.isEmpty(accessToken)) {
                WeexSession.getInstance(uri);
                WeexSession.fetchAccessToken(new AuthListener() {
                    @Override
                    public void onResult(boolean success) {
                        if (!success) {
                            for (ConfigLoadListener listener : listeners) {
                                if (listener != null) {
                                    listener.onStatus(false, 4);
                                }
                            }
                        } else {
                            fetchConfigFromNetwork(uri, version, params);
                        }
                    }
                });
            } else {
                fetchConfigFromNetwork(uri, version, params);
            }
        }
    }

    /**
     * 解析响应
     */
    public final Map<String, ZWeexConfig> parseConfigMap(String response) {
        // Returns null only when the whole response does not parse to a map. Entries that fail as
        // ZWeexConfig are logged and skipped, so a map with no usable entry comes back empty.
        Exception error = null;
        Map<String, Object> rawMapping = null;
        Map<String, ZWeexConfig> configMapping = null;
        try {
            rawMapping = JSON.parseObject(response, Map.class);
        } catch (Exception ex) {
            error = ex;
        }

        if (error != null) {
            AdImageHelper.logException(error);
            error = null;
        }

        if (rawMapping == null) {
            return null;
        }

        configMapping = new HashMap<>();
        for (Map.Entry<String, Object> item : rawMapping.entrySet()) {
            String url = item.getKey();
            // Each value is turned back into JSON text with toString and parsed a second time as a
            // ZWeexConfig.
            String itemValue = item.getValue().toString();
            ZWeexConfig oneConfig = null;
            try {
                oneConfig = JSON.parseObject(itemValue, ZWeexConfig.class);
            } catch (Exception ex) {
                error = ex;
            }

            if (error != null) {
                AdImageHelper.logException(error);
                error = null;
            }

            if (null != oneConfig) {
                configMapping.put(normalizeUrl(url), oneConfig);
            }
        }
        return configMapping;
    }

    public final void sendRequest(String url) {
        // Each request gets a new ConfigResponseCallback, which updates this manager when the
        // reply arrives.
        HttpClient.instance.get(url, new ConfigResponseCallback(this));
    }

    public void loadConfigs() {
        // Nothing happens until uri and version are set. Without both appId and appSecret, it
        // falls back to the access-token path in requestConfig; otherwise it builds a signed
        // gateway request.
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        if (TextUtils.isEmpty(version)) {
            return;
        }
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
            requestConfig(uri, version, params);
        } else {
            final String uri = this.uri;
            final String version = this.version;
            final String appId = this.appId;
            final String appSecret = this.appSecret;
            Map<String, Object> params = this.params;

            if (loading) {
                for (ConfigLoadListener listener : listeners) {
                    if (listener != null) {
                        listener.onStatus(false, 3);
                    }
                }
            } else {
                // loading is set here, so calls made before the reply arrives report status 3.
                this.loading = true;
                this.version = version;
                this.appId = appId;
                this.appSecret = appSecret;
                this.params = params;

                if (params == null) {
                    params = new HashMap<>();
                }
                // SystemVersion is added to the same map that this.params refers to. All params
                // then travel as one JSON string under properties.
                params.put("SystemVersion", sdkVersion);
                String props = new JSONObject(params).toJSONString();
                JSONObject requestParams = new JSONObject();
                requestParams.put("app_type", "Android");
                requestParams.put("version", version);
                requestParams.put("uri", uri);
                requestParams.put("format", "json");
                requestParams.put("sign_method", "md5");
                requestParams.put("app_id", appId);
                requestParams.put("v", "1.0");
                requestParams.put("device_token", deviceToken);
                requestParams.put("sdk_version", "");
                requestParams.put("properties", props);
                // The timestamp uses the Asia/Shanghai zone and a US locale for ASCII digits, and
                // it is part of the signed input below.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
                String timestamp = format.format(new Date());
                requestParams.put("timestamp", timestamp);
                Set<String> keys = requestParams.keySet();
                TreeSet<String> treeSet = new TreeSet<String>(keys);
                treeSet.comparator();
                Iterator<String> iterator = treeSet.iterator();
                // The signature input is appSecret, then each key followed by its value in
                // ascending key order, then appSecret again. For example, secret S with only a=1
                // and b=2 gives "Sa1b2S". sign is added after hashing, so it is not part of its
                // own input.
                String signInput = appSecret;
                // 按key排序拼接 key + value 用于签名
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    signInput = new StringBuilder(signInput).append(key).append(requestParams.getString(key)).toString();
                }
                String sign = DigestUtils.digest(new StringBuilder(signInput).append(appSecret).toString());
                requestParams.put("sign", sign);

                // The query string carries every parameter including sign; each value is
                // URL-encoded as UTF-8 and followed by '&'.
                String requestUrl = "https://gateway.example/gw/entry/shop.weex.config/2.0.0/list?";
                String key = "";
                try {
                    for (Object object : requestParams.keySet()) {
                        key = (String) object;
                        requestUrl += key;
                        requestUrl += "=";
                        requestUrl += URLEncoder.encode(requestParams.getString(key), "utf-8");
                        requestUrl += "&";
                    }
                } catch (UnsupportedEncodingException e) {
                    AdImageHelper.logException(e);
                }

                // cut last char.
                requestUrl = requestUrl.substring(0, requestUrl.length() - 1);
                sendRequest(requestUrl);
            }
        }
    }

    public final String loadAssetConfig(String configName) {
        // Also used by getPage for page scripts. It returns an empty string when the tracker's
        // asset directory is empty or the read throws, so callers only test for emptiness.
        String trackerPath = WeexSession.getInstance(uri).tracker.getAssetDir();
        if (TextUtils.isEmpty(trackerPath)) {
            return "";
        }

        try {
            String path = trackerPath + "/" + configName;
            String debugConfig = WXFileUtils.loadAsset(path, this.context);
            return debugConfig;
        } catch (Exception e) {
            AdImageHelper.logException(e);
            return "";
        }
    }

    /**
     * called from {@link WeexConfigManager#requestConfig(String, String, Map)}
     */
    public final void fetchConfigFromNetwork(final String uri, final String version, final Map<String, Object> params) {
        // Marks the request as in flight and stores version and params, which retries and later
        // reloads read back from the fields.
        loading = true;
        this.version = version;
        this.params = params;

        // if `params` is null, create a map to store the `SystemVersion` key value.
        Map<String, Object> _params = params;
        if (_params == null) {
            _params = new HashMap<>();
        }

        _params.put("SystemVersion", sdkVersion);
        String props = new JSONObject(_params).toJSONString();
        String requestUrl = null;
        try {
            // This path sends no sign or timestamp; only the properties value goes through
            // URLEncoder.
            requestUrl = "https://gateway.example/api/oauthentry/shop.weex.config/2.0.0/list" +
                    "?uri=" + uri +
                    "&version=" + version +
                    "&app_type=Android" +
                    "&device_token=" + deviceToken +
                    "&sdk_version=" +
                    "&properties=" + URLEncoder.encode(props, "utf-8");
        } catch (UnsupportedEncodingException e) {
            AdImageHelper.logException(e);
        }

        sendRequest(requestUrl);
    }

    /**
     * 根据页面url查找配置, 依次从内存缓存、本地文件、assets读取页面内容, 都没有时下载页面
     *
     * @param pagePath 页面url
     * @param callback 完成后回调
     */
    public void getPage(String pagePath, final ConfigCallback callback) {
        // A null callback returns at once, so nothing is loaded or downloaded.
        if (null == callback) {
            return;
        }

        if (configs == null || configs.size() == 0) {
            // With no configs yet, a load is started and the caller gets code -2 at once; the page
            // is not looked up again here.
            loadConfigs();
            callback.onConfigLoaded(null, "", -2);
            return;
        } else {
            ZWeexConfig weexConfig = configs.get(normalizeUrl(pagePath));
            if (null != callback) {
                if (weexConfig == null) {
                    // -1 means configs exist but none matches the normalized path.
                    callback.onConfigLoaded(weexConfig, "", -1);
                } else {
                    // In debug mode with a URL in js, md5 is cleared on the shared config object.
                    // handleResponse then accepts the download without a digest match.
                    if (WeexDebug.enabled && AdImageHelper.isUrl(weexConfig.js)) {
                        WeexDebug.setDebugUrl(AdImageHelper.getDebugUrl(weexConfig.js));
                        weexConfig.md5 = "";
                        downloadPage(weexConfig, callback);
                    } else {
                        // Lookup order sets the code: 0 means from pageCache, and 1 means from the
                        // cache file or an asset, which is then put into pageCache. Otherwise
                        // downloadPage's listener reports 2 or -4.
                        String cacheKey = buildCacheKey(weexConfig.pageId, weexConfig.md5);
                        String pageTxt = pageCache.get(cacheKey);
                        if (TextUtils.isEmpty(pageTxt)) {
                            pageTxt = WXFileUtils.loadFileOrAsset(cacheDir.getAbsolutePath() + "/" + cacheKey, this.context);
                            if (TextUtils.isEmpty(pageTxt)) {
                                pageTxt = loadAssetConfig(cacheKey);
                            }

                            if (TextUtils.isEmpty(pageTxt)) {
                                downloadPage(weexConfig, callback);
                            } else {
                                pageCache.put(cacheKey, pageTxt);
                                callback.onConfigLoaded(weexConfig, pageTxt, 1);
                            }
                        } else {
                            callback.onConfigLoaded(weexConfig, pageTxt, 0);
                        }
                    }
                }
            }
        }
    }

    public final String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        } else {
            try {
                String normailizedUrl = url.replace("http://", "").replace("https://", "");
                int indexOfQuestionMark = normailizedUrl.indexOf('?');
                if (indexOfQuestionMark > 0) {
                    normailizedUrl = normailizedUrl.substring(0, indexOfQuestionMark);
                }
                return normailizedUrl;
            } catch (Exception ex) {
                return url;
            }
        }
    }

    public final void downloadPage(final ZWeexConfig config, final ConfigCallback callback) {
        final String key = buildCacheKey(config.pageId, config.md5);
        File cacheFile = new File(cacheDir, key);
        // A file for the current key whose digest equals md5 means the page is already stored. The
        // method then returns without downloading or calling callback; a mismatching file is
        // deleted instead.
        if (cacheFile.exists()) {
            if (config.md5.equals(DigestUtils.fileDigest(cacheFile))) {
                return;
            } else {
                cacheFile.delete();
            }
        } else {
            // With no file for the current key, every file named with pageId plus cacheFileSuffix
            // as prefix is deleted, which removes copies stored under other md5 values.
            File[] files = cacheDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.startsWith(config.pageId + cacheFileSuffix);
                }
            });
            if (null != files) {
                for (File file : files) {
                    file.delete();
                }
            }
        }

        // With an empty js, no request is sent and callback is never invoked.
        if (!TextUtils.isEmpty(config.js)) {
            IWXHttpAdapter adapter = WXSDKManager.getInstance().getIWXHttpAdapter();
            WXRequest request = new WXRequest();
            request.method = "GET";
            request.url = config.js;
            if (request.paramMap == null) {
                request.paramMap = new HashMap<>();
            }
            // The request goes through the Weex SDK's HTTP adapter with the SDK-built user agent,
            // and ConfigDownloadListener receives the result.
            String ua = WXHttpUtil.assembleUserAgent(context, WXEnvironment.getConfig());
            request.paramMap.put("user-agent", ua);
            adapter.sendRequest(request, new ConfigDownloadListener(config, callback));
        }
    }

    /**
     * 下载结果的监听类
     */
    public class ConfigDownloadListener implements
            IWXHttpAdapter.OnHttpListener {

        /**
         * The page being downloaded and the caller to notify. callback is null for prefetches from
         * ConfigUpdateTask.
         */
        public ZWeexConfig config;
        public ConfigCallback callback;

        public ConfigDownloadListener(ZWeexConfig config, ConfigCallback callback) {
            this.config = config;
            this.callback = callback;
        }

        // 追加文件内容
        public final void appendToFile(String fileName, String content) {
            try {
                // 打开一个写文件器，构造函数中的第二个参数true表示以追加形式写文件
                FileWriter writer = new FileWriter(fileName, true);
                BufferedWriter bufferedWriter = new BufferedWriter(writer);
                bufferedWriter.write(content);
                bufferedWriter.flush();
                bufferedWriter.close();
            } catch (IOException e) {
                AdImageHelper.logException(e);
            }
        }

        @Override
        public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {

        }

        @Override
        public void onHttpStart() {
            // Start time for the duration that handleResponse records.
            requestStartTime = System.currentTimeMillis();
        }

        @Override
        public void onHttpUploadProgress(int uploadProgress) {

        }

        @Override
        public void onHttpResponseProgress(int loadedLength) {

        }

        public long requestStartTime;
        /**
         * Bound to the main looper, so handleResponse, the callback and pageCache updates run on
         * the main thread.
         */
        public Handler responseHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    Object response = msg.obj;
                    if (response != null && response instanceof WXResponse) {
                        WXResponse wxResponse = (WXResponse) response;
                        handleResponse(wxResponse);
                    }
                }
            }
        };

        public final void handleResponse(WXResponse response) {
            // status stays 2 for any 200 reply with data, whether or not the md5 matched. It
            // becomes 1, with NETWORK_ERROR, for a non-200 status, a missing body or a null
            // response.
            int status = 2;
            String message = null;

            // calculate request duration, millisecond unit.
            long requestEndTime = System.currentTimeMillis();
            long duration = requestEndTime - requestStartTime;
            if (response != null) {
                final String statusCode = response.statusCode;
                if (response.originalData != null && TextUtils.equals("200", statusCode)) {
                    final String data = new String(response.originalData);
                    // && binds tighter than ||, so data is accepted when debug mode is on and md5
                    // is empty, or when md5 equals the digest of the text. The callback gets code
                    // 2 either way, but receives the text only when the data is accepted.
                    if (config != null && (WeexDebug.enabled && TextUtils.isEmpty(config.md5) || config.md5.equals(DigestUtils.digest(data)))) {
                        if (callback != null) {
                            callback.onConfigLoaded(config, data, 2);
                        }
                        final String key = buildCacheKey(config.pageId, config.md5);
                        // The memory cache is filled at once. The file write and re-check run on
                        // the executor, and the file is deleted if its digest, compared ignoring
                        // case, differs from md5.
                        pageCache.put(key, data);
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                appendToFile(cacheDir.getAbsolutePath() + "/" + key, data);
                                File cacheFile = new File(cacheDir, key);
                                String fileMd5 = DigestUtils.fileDigest(cacheFile);
                                if (!config.md5.equalsIgnoreCase(fileMd5)) {
                                    cacheFile.delete();
                                }
                            }
                        });
                    } else {
                        if (callback != null) {
                            callback.onConfigLoaded(config, "", 2);
                        }
                    }
                } else {
                    if (callback != null) {
                        // -4 tells the caller the download failed, as opposed to 2 for a reply
                        // that arrived.
                        callback.onConfigLoaded(config, "", -4);
                    }
                    status = 1;
                    message = "NETWORK_ERROR";
                }
            } else {
                if (callback != null) {
                    callback.onConfigLoaded(config, "", -4);
                }
                status = 1;
                message = "NETWORK_ERROR";
            }

            // add http request record.
            Record record = new Record();
            record.status = status;
            record.duration = duration;
            record.configId = config.id;
            record.message = message;
            WeexLogReporter.getInstance(context).addRecord(record);
        }

        @Override
        public void onHttpFinish(WXResponse response) {
            // Hands the response to responseHandler, which moves handling onto the main thread.
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = response;
            responseHandler.sendMessage(msg);
        }
    }

    public final String buildCacheKey(int pageId, String md5) {
        // One key names the pageCache entry, the cache file and the asset: pageId, cacheFileSuffix
        // and md5 joined, so 12, "_" and "ab" give "12_ab".
        return pageId + cacheFileSuffix + md5;
    }
}
