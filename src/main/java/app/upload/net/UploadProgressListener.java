/*
 * Receives the bytes read so far, the total length, and whether reading has ended.
 */
package app.upload.net;

public interface UploadProgressListener {
    void onProgress(long alreadyRead, long total, boolean isFinish);
}
