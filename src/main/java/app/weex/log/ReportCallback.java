/*
 * Handles the result of uploading one batch of log records and always clears the reporter's
 * uploading flag. After a network failure, a server error response or an unparsable body, it posts
 * a task to the reporter's handler thread. That task appends the batch back to the cached records
 * and persists them.
 */
package app.weex.log;

import app.image.loader.AdImageHelper;
import app.weex.host.WeexSession;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ReportCallback implements Callback {

	public final WeexLogReporter reporter;
	public final List            records;

	public ReportCallback(WeexLogReporter reporter, List records) {
		this.reporter = reporter;
		this.records = records;
	}

	@Override
	public void onFailure(Call call, IOException e) {
		AdImageHelper.logError(e);

		reporter.uploading = false;

		// Posting keeps cachedRecords changed only on the reporter's handler thread, where
		// handleMessage also runs.
		reporter.handler.post(this::requeue);
	}

	private void requeue() {
		if (reporter.cachedRecords == null) {
			reporter.cachedRecords = WeexLogReporter.getRecords(reporter);
		}

		// The batch goes to the end of the list, after any records that arrived while it was being
		// uploaded.
		this.reporter.cachedRecords.addAll(records);
		WeexLogReporter.flushRecords(reporter, reporter.cachedRecords);
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		AdImageHelper.logInfo("report success");
		try {
			// If the body cannot be parsed, the exception is logged below and the batch is
			// re-queued.
			if (AdImageHelper.hasErrorResponse(AdImageHelper.parseJson(response.body().string()).getJSONObject("error_response"))) {
				// An error response also triggers a token refresh before the batch is re-queued.
				WeexSession.fetchAccessToken(null);
				reporter.handler.post(this::requeue);
			}
		} catch (Exception ex) {
			AdImageHelper.logError(ex);
			reporter.handler.post(this::requeue);
		}

		reporter.uploading = false;
	}
}
