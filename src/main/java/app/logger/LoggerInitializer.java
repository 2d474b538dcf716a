/*
 * Builds one shared NativeLogger from a LoggerConfig: init copies the config's directory, level
 * and size limit onto it, then opens it, and any init call after instance is set leaves the
 * existing logger untouched.
 */
package app.logger;

import android.content.Context;

import com.youzan.mobile.zanloggercpp.NativeLogger;

/**
 * Desc: 日志记录器初始化
 */
public class LoggerInitializer {

  public static NativeLogger instance;

  public static void init(LoggerConfig config) {
    if (instance == null) {
      synchronized (LoggerInitializer.class) {
        // Checked again under the class lock so that two threads that both saw null create only
        // one logger.
        if (instance == null) {
          instance = new NativeLogger(config.context);
          instance.logDir = config.directory;
          instance.logLevel = config.level;
          instance.maxFileSize = config.maxFileSize;
          instance.open();
        }
      }
    }
  }

  public static class LoggerConfig {

    public Context context;
    public String directory;
    public int level = 7;// 日志级别
    public long maxFileSize = (long) 70 * 1024 * 1024;// 最大的日志文件大小值，默认为70M,单位为字节（70 * 1024 * 1024）

    public LoggerConfig(Context context) {
      this.context = context;
    }
  }
}
