package app.weex.host;

import java.util.Map;

public interface Tracker {
    String getName();

    void trackEvent(String event, Map<String, Object> options);

    void trackDeferred(String event, Map<String, Object> options);

    /**
     * The assets folder holding the bundled config list and pages, or "" when none are bundled.
     */
    String getAssetDir();
}
