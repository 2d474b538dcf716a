/*
 * Marker type with no methods; it is passed to UploadRequestBody.
 */
package app.network.okhttp.body.listener;

public interface UploadProgressListener {
}
