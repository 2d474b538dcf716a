package app.weex.host;

/**
 * ConfigLoadListener that ignores every status; WeexPage installs it by default.
 */
public class NoopRefreshListener implements ConfigLoadListener {
    public NoopRefreshListener(WeexPage page) {
    }

    @Override
    public void onStatus(boolean result, int statusCode) {
    }
}
