/*
 * Receives the bytes read so far and the total length, which OkHttp gives as -1 when unknown.
 */
package app.network.okhttp.body.listener;

/**
 * 下载文件可用该 Listener 记录下载进度
 */
public interface DownloadProgressListener {
    void update(long bytesRead, long contentLength);
}
