/*
 * Collects Weex error logs as Record objects and uploads them in batches of eight. onLog and
 * addRecord only post a message, so they can be called from any thread. On the "log-report"
 * handler thread, handleMessage merges new records into a list persisted as JSON, trims it to the
 * newest 1000, starts an upload if none is in flight, and saves the list. ReportCallback clears
 * the in-flight flag and re-queues a failed batch through the same handler.
 */
package app.weex.log;

import app.weex.host.WeexDebug;
import app.weex.host.WeexSession;
import app.weex.config.WeexConfigManager;
import app.net.http.HttpClient;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.weex.utils.WXLogUtils;
import com.youzan.weex.config.entities.ZWeexConfig;
import com.youzan.weex.reporter.entities.Record;
import com.youzan.weex.reporter.entities.RequestBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class WeexLogReporter implements Handler.Callback, WXLogUtils.LogWatcher {

	public static WeexLogReporter instance;

	public Context context;

	public ZWeexConfig config;

	public Handler handler;

	public HandlerThread thread;

	/**
	 * Null until the first message, then loaded from preferences and kept in memory.
	 */
	public List<Record> cachedRecords;

	/**
	 * Set when a batch is sent and cleared by its callback, which allows only one upload at a
	 * time.
	 */
	public boolean uploading = false;

	public WeexLogReporter(Context context) {
		this.context = context;
		this.thread = new HandlerThread("log-report");
		thread.start();

		// Binding to the thread's looper makes handleMessage run on "log-report" rather than the
		// caller's thread.
		this.handler = new Handler(thread.getLooper(), this);
	}

	public static List getRecords(WeexLogReporter reporter) {
		return reporter.loadRecords();
	}

	public static void flushRecords(WeexLogReporter reporter, List records) {
		reporter.saveRecords(records);
	}

	public static WeexLogReporter getInstance(Context context) {
		if (instance == null) {
			synchronized (WeexLogReporter.class) {
				if (instance == null) {
					instance = new WeexLogReporter(context);
				}
			}

			// The log watcher is installed only by the call that first finds instance null, and
			// only when debug mode is off.
			if (WeexDebug.enabled == false) {
				WXLogUtils.setLogWatcher(instance);
			}
		}

		return instance;
	}

	public void addRecord(Record record) {
		// The record is wrapped in a list because handleMessage reads msg.obj as a List.
		List<Record> wrap = new ArrayList<>();
		wrap.add(record);

		for (Record w : wrap) {
			// 消息没有时间打点，追加一个本地打点
			if (w.timestamps == 0L) {
				w.timestamps = System.currentTimeMillis();
			}
		}

		Message msg = Message.obtain(handler);
		msg.obj = wrap;
		handler.sendMessage(msg);
	}

	@Override
	public boolean handleMessage(Message msg) { // process in sub thread
		// In debug mode incoming records are discarded; they are neither cached nor saved.
		if (WeexDebug.enabled == true) {
			return true;
		}

		List records = (List) msg.obj;

		if (cachedRecords == null) {
			cachedRecords = this.loadRecords();
		}

		cachedRecords.addAll(records);

		// keep only the newest 1000 records
		int diff = cachedRecords.size() - 1000;
		if (diff > 0) {
			// For example, with 1003 records the loop removes indexes 2, 1 and 0, which are the
			// three oldest, leaving 1000.
			for (int i = cachedRecords.size() - 1000 - 1; i >= 0; i--) {
				cachedRecords.remove(i);
			}
		}

		int thr = 8;
		if (!uploading && cachedRecords.size() >= thr) {
			List<Record> buffered = new LinkedList<>();

			// Indexes 7 down to 0 are removed, so the batch holds the eight oldest records in
			// reverse order.
			for (int i = thr - 1; i >= 0; i--) {
				buffered.add(cachedRecords.remove(i));
			}

			uploading = true;

			final RequestBody body = new RequestBody();
			body.infos = buffered;
			body.sdkVersion = "";
			body.deviceToken = WeexConfigManager.deviceToken;
			body.osVersion = WeexConfigManager.sdkVersion;
			body.deviceType = Build.MANUFACTURER + " " + Build.BRAND + " " + Build.MODEL;

			Map<String, Object> params = new HashMap<>();
			params.put("params", JSON.toJSONString(body));

			String accessToken = WeexSession.getAccessToken();
			// A token fetch is started, but the upload proceeds now; the interceptor adds a token
			// only if one exists when the request is sent.
			if (TextUtils.isEmpty(accessToken)) {
				WeexSession.fetchAccessToken(null);
			}

			HttpClient.instance.post("https://api.example/api/oauthentry/sdk.weex.message/1.0.0/upload", params, new ReportCallback(this, buffered));
		}

		// The saved list excludes the in-flight batch, which returns only if ReportCallback
		// re-queues it.
		saveRecords(cachedRecords);

		return true;
	}

	@Override
	public void onLog(String level, String module, String message) {
		// No records are created until config is set.
		if(config ==null) {
			return;
		}

		// Error-level logs become status 5 records except those from weex_perf. An error-level
		// jsLog message ending in __ERROR also matches the check below, so it is recorded twice.
		if ("error".equals(level) && config!=null) {
			if(!"weex_perf".equals(module)) {
				Record record = new Record();
				record.status = 0x05;
				record.configId = config.id;
				record.message = message;
				addRecord(record);
			}
		}

		if (message != null) {
			if ("jsLog".equals(module) && message.endsWith("__ERROR")) {
				Record record = new Record();
				record.status = 0x05;
				record.configId = config.id;
				record.message = message;
				addRecord(record);
			}
		}
	}

	public final void saveRecords(List<Record> cachedRecords) {
		String json = JSON.toJSONString(cachedRecords);

		SharedPreferences prefs = context.getSharedPreferences("weex-log-cache-file", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("content", json);
		// commit blocks until the write completes, which happens on the handler thread when called
		// from handleMessage.
		editor.commit();
	}

	public final List<Record> loadRecords() {
		SharedPreferences prefs = context.getSharedPreferences("weex-log-cache-file", Context.MODE_PRIVATE);

		String json = prefs.getString("content", null);

		// A missing cache entry yields an empty mutable list, so callers can add to it.
		List<Record> result = json != null ? JSON.parseArray(json, Record.class) : new ArrayList<Record>();

		return result;
	}
}
