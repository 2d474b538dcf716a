package app.net.url;

/**
 * URLs the launcher requests, and the local-server routing of hand-opened connections. The code names no address for the splash-ad config, so a setting
 * (system property "youzanke.splash.configUrl") supplies it; without it the URL is empty and the
 * launcher goes straight on to home.
 */
public class UrlFactory {

    /**
     * For clients that open java.net connections themselves: when the setting "youzanke.server"
     * names a local server, the URL keeps its path and query but goes to that server.
     */
    public static String route(String url) {
        String server = System.getProperty("youzanke.server");
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        try {
            java.net.URI target = new java.net.URI(url);
            java.net.URI local = new java.net.URI(server);
            java.net.URI base = new java.net.URI(local.getScheme(), target.getRawUserInfo(), local.getHost(), local.getPort(),
                    null, null, null);
            return base.toString()
                    + (target.getRawPath() == null ? "" : target.getRawPath())
                    + (target.getRawQuery() == null ? "" : "?" + target.getRawQuery())
                    + (target.getRawFragment() == null ? "" : "#" + target.getRawFragment());
        } catch (java.net.URISyntaxException e) {
            return url;
        }
    }

    public static String buildConfigUrl() {
        return System.getProperty("youzanke.splash.configUrl", "");
    }
}
