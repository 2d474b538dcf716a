/*
 * Stores one download's settings from the constructor. startDownload builds a DownloadManager
 * request titled appName, with the APK MIME type unless mimeType is set, saving to fileName. It
 * adds a description and a completion notification when asked, enqueues the request and returns
 * the id the system assigns.
 */
package app.download;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * One APK download: the app name (notification title) and URL, handed to the system
 * DownloadManager into the app's external downloads folder.
 */
public class DownloadRequest {

    public Activity activity;
    public String appName;
    public String url;
    public String description;
    public String mimeType;
    public boolean skipNetworkCheck;
    public boolean showCompletedNotification;
    public String iconUrl;
    public String versionName;

    public DownloadRequest(Activity activity, String appName, String url, String description, String mimeType,
                           boolean skipNetworkCheck, boolean showCompletedNotification, String iconUrl, String versionName) {
        this.activity = activity;
        this.appName = appName;
        this.url = url;
        this.description = description;
        this.mimeType = mimeType;
        this.skipNetworkCheck = skipNetworkCheck;
        this.showCompletedNotification = showCompletedNotification;
        this.iconUrl = iconUrl;
        this.versionName = versionName;
    }

    /**
     * The URL comes in as an argument rather than from the field; DownloadCallback passes
     * request.url.
     */
    public long startDownload(String url, String fileName) {
        // The file goes under the app's own external files Downloads folder, which the system
        // removes when the app is uninstalled.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(appName)
                .setMimeType(mimeType != null ? mimeType : "application/vnd.android.package-archive")
                .setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, fileName);
        if (description != null) {
            request.setDescription(description);
        }
        // Without this the default visibility applies, which shows the notification only while the
        // download runs.
        if (showCompletedNotification) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The returned id identifies this download in later DownloadManager queries.
        return manager.enqueue(request);
    }
}
