package app.upload;

/** The app's side of the log upload: the signed-in user's token. */
public interface UploadDelegate {
    String getToken();
}
