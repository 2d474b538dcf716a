/*
 * Opens HTTP connections for the update code and deletes files or whole folder trees. Each URL
 * first goes through UrlFactory.route, so a configured local server receives the request.
 */
package app.net.api.http.util;

import app.net.url.UrlFactory;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP and file helpers of the update package: a plain HttpURLConnection (POST sends a form body)
 * and a recursive delete.
 */
public class UpdateIoUtils {

    public static HttpURLConnection openConnection(String url, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(UrlFactory.route(url)).openConnection();
        connection.setRequestMethod(method);
        // Both limits are in milliseconds, so connecting and each read may each wait up to 30
        // seconds before timing out.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        connection.setDoInput(true);
        if ("POST".equals(method)) {
            // Only POST enables output, and the caller then writes a body that matches this
            // form-encoded header.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        }
        return connection;
    }

    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles returns null for a plain file, so only folders recurse. Children are deleted
        // first because File.delete cannot remove a non-empty folder, and their results are
        // ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
