package app.ui.share;

import com.youzan.mobile.youzanke.business.share.entity.ShareInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Share data a web page sent, keyed by the md5 of the page url.
 */
public class ShareInfoCache {

    public static final ShareInfoCache instance = new ShareInfoCache();

    private final Map<String, ShareInfo> infos = new HashMap<>();

    public synchronized ShareInfo get(String urlHash) {
        return infos.get(urlHash);
    }

    public synchronized void put(String urlHash, ShareInfo info) {
        infos.put(urlHash, info);
    }
}
