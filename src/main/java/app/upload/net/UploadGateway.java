package app.upload.net;

/**
 * Marker type for log uploaders; callers cast to the concrete implementation to upload.
 */
public interface UploadGateway {
    /**
     * Implemented by OfflineLogApi, and UploadTask casts its callback to that class.
     */
    interface UploadGatewayCallback {}
}
