package app.weex.host;

/**
 * A Weex app session: tells whether a url is one of the app's Weex pages.
 */
public interface WeexSessionApi {

    boolean hasConfig(String url);
}
