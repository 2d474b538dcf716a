package lornetia.common.log;

/**
 * The push library's internal log; a listener, when set, receives every line.
 */
public class InternalLog {
    public static Listener listener;

    public interface Listener {
        void logWarn(String tag, String msg);

        void logInfo(String tag, String msg);

        void logDebug(String tag, String msg);

        void logVerbose(String tag, String msg);
    }
}
