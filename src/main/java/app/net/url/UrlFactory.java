package app.net.url;

/**
 * URLs the launcher requests. The code names no address for the splash-ad config, so a setting
 * (system property "youzanke.splash.configUrl") supplies it; without it the URL is empty and the
 * launcher goes straight on to home.
 */
public class UrlFactory {

    public static String buildConfigUrl() {
        return System.getProperty("youzanke.splash.configUrl", "");
    }
}
