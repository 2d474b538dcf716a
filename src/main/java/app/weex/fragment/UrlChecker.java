/*
 * Reports whether a URL has a config in the Weex session of either of two fixed app ids.
 */
package app.weex.fragment;

import app.weex.host.WeexSession;

public class UrlChecker {

    public static boolean isMarsUrl(String url) {
        return WeexSession.getInstance("com.dornevik.mars").hasConfig(url);
    }

    public static boolean isYzkUrl(String url) {
        return WeexSession.getInstance("com.youzan.yzk").hasConfig(url);
    }

}
