/*
 * Holds replaceable statics for the log upload: the default gateway callback and the printer that
 * every log line goes through.
 */
package app.upload;

import android.util.Log;

import app.upload.net.OfflineLogApi;
import app.upload.net.UploadGateway;

/** The log upload's shared parts: the gateway callback tasks report to, and its log output. */
public class UploadLog {

    public interface Printer {
        void print(int priority, Throwable error, String tag, String format, Object[] args);
    }

    public static UploadGateway.UploadGatewayCallback defaultCallback = new OfflineLogApi();

    public static Printer printer = new Printer() {
        @Override
        public void print(int priority, Throwable error, String tag, String format, Object[] args) {
            // Formatting is skipped when there are no arguments, so a message containing % prints
            // as is. Priorities above ASSERT are clamped.
            String message = args.length == 0 ? format : String.format(format, args);
            Log.println(Math.min(priority, Log.ASSERT), tag, error == null ? message : message + "\n" + Log.getStackTraceString(error));
        }
    };

    public static void logError(String tag, String message, Throwable error) {
        // The message is passed as the format with no arguments, so it prints verbatim.
        printer.print(Log.ERROR, error, tag, message, new Object[0]);
    }
}
