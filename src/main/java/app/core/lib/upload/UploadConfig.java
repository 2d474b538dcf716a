package app.core.lib.upload;

/** The log upload screen's settings: who the logs belong to (none set: an empty name). */
public class UploadConfig {
    public static AccountProvider provider;
}
