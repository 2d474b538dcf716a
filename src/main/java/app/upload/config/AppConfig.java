package app.upload.config;

import android.content.Context;
import android.os.Build;

import app.upload.UploadDelegate;

/**
 * What the offline-log service is told about this app and device; the start fills it in (YouZanKeAppLike).
 * The token comes from the upload delegate.
 */
public class AppConfig {

    public static class Holder {
        public static final AppConfig INSTANCE = new AppConfig();
    }

    public Context context;
    /** The id the service knows this device by. */
    public String appId;
    public String kdtId;
    public String appVersion;
    public boolean debug;
    public String deviceModel = Build.MODEL;
    public String osVersion = Build.VERSION.RELEASE;
    public String channel;
    public UploadDelegate delegate;

    public Context getContext() {
        return context;
    }

    public String getToken() {
        return delegate != null ? delegate.getToken() : "";
    }
}
