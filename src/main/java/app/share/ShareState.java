package app.share;

/**
 * Whether the user asked to share the current page, so share data arriving from the page opens the share sheet.
 */
public class ShareState {

    private static boolean requested;

    public static void setRequested(boolean value) {
        requested = value;
    }

    public static boolean isRequested() {
        return requested;
    }
}
