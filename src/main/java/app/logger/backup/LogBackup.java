/*
 * Describes one log backup: the zip path it goes to, the set of day strings whose logs it covers,
 * and a DirectoryNode of extra files. createWithRecentLogs fills in the days, and toJson writes
 * all three under the keys backupFile, logs and files.
 */
package app.logger.backup;

import android.content.Context;

import app.logger.format.LogDateFormatter;

import java.io.File;
import java.util.Date;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: 备份的日志内容，日志文件，包含的文件目录和json内容
 */
public class LogBackup implements JsonNode {

  public File backupFile;
  public HashSet<String> logs;
  public DirectoryNode files;
  public boolean pendingUpload = true;

  public LogBackup(File file) {
    backupFile = file;
    logs = new HashSet<>();
    files = new DirectoryNode();
  }

  /**
   * 获取最近的日志，存入日志备份中
   *
   * @return logBackup
   */
  public static LogBackup createWithRecentLogs(Context context) {
    // The zip is named by package name and current millis, under backup/ in the app's external
    // files directory for zanLogger.
    File file = new File(context.getExternalFilesDir("zanLogger"),
            "backup/" + context.getPackageName() + "_" + System.currentTimeMillis() + "_log.zip");
    LogBackup logBackup = new LogBackup(file);

    long current = new Date().getTime();
    // 最近7天的日期，从今天开始往前

    for (int i = 0; i < 7; i++) {
      String dateString = LogDateFormatter.formatMillis(current);
      logBackup.logs.add(dateString);
      // Each pass steps back one day of 86,400,000 ms, so seven passes give today and the six days
      // before it, in yyyy-MM-dd form.
      current = current - 24 * 60 * 60 * 1000;
    }
    return logBackup;
  }

  @Override
  public JSONObject toJson() {
    JSONObject result = new JSONObject();
    try {
      result.put("backupFile", backupFile.getAbsolutePath());
      result.put("logs", new JSONArray(logs));
      result.put("files", files.toJson());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return result;
  }
}
