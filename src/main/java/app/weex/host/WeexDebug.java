/*
 * Global debug switch and log websocket address, read by WeexPage for LogViewer and socket
 * connection.
 */
package app.weex.host;

public class WeexDebug {

    /**
     * 是否开启调试
     */
    public static boolean enabled = false;

    /**
     * 调试日志收集的websocket地址
     */
    public static String debugUrl = "";

    /**
     * 设置当前调试地址
     */
    public static void setDebugUrl(String url) {
        debugUrl = url;
    }
}
