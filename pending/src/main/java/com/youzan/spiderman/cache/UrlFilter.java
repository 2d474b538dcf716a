/*
 * Decides whether a URL may be cached, or counts as an HTML page, by checking its scheme, host and
 * extension against whitelists copied from Stone, and its full string and path against blocklists.
 * The blocklists start from the CacheConfig stored in PrefStore under "config_pref" and can grow
 * through the add methods. UrlFilterHolder keeps one shared instance.
 */
package com.youzan.spiderman.cache;

import android.net.Uri;
import android.text.TextUtils;

import app.common.local.prefs.PrefStore;

import com.youzan.spiderman.core.config.CacheConfig;
import com.youzan.spiderman.html.HtmlUrl;
import com.youzan.spiderman.utils.Stone;
import com.youzan.spiderman.utils.StringUtils;
import com.youzan.spiderman.utils.UriUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UrlFilter {
    public Set<String> allowedHosts = null;
    public Set<String> allowedSchemes = null;
    public Set<String> allowedExtensions = null;
    public Set<String> blockedUrls = null;
    public Set<String> blockedPaths = null;
    public Set<String> htmlHosts = null;

    public UrlFilter() {
        allowedHosts = new HashSet<String>(Arrays.asList(Stone.hosts));
        allowedSchemes = new HashSet<String>(Arrays.asList(Stone.schemes));
        allowedExtensions = new HashSet<String>(Arrays.asList(Stone.extensions));
        htmlHosts = new HashSet<String>(Arrays.asList(Stone.htmlHosts));
        // Field initialisers have already set both blocklists to null, so this branch and the next
        // always run.
        if (blockedUrls == null) {
            blockedUrls = new HashSet<String>();
            CacheConfig config = PrefStore.read(CacheConfig.class, "config_pref");
            // With no stored config, or a null list in it, the blocklist stays empty.
            if (config != null) {
                List<String> urls = config.getData().getCache().getFilter().getBlockedUrls();
                if (urls != null) {
                    blockedUrls.addAll(urls);
                }
            }
        }
        if (blockedPaths == null) {
            blockedPaths = new HashSet<String>();
            CacheConfig config = PrefStore.read(CacheConfig.class, "config_pref");
            if (config != null) {
                List<String> paths = config.getData().getCache().getFilter().getBlockedPaths();
                if (paths != null) {
                    blockedPaths.addAll(paths);
                }
            }
        }
    }

    public void addBlockedUrls(List<String> urls) {
        blockedUrls.addAll(urls);
    }

    public void addBlockedPaths(List<String> paths) {
        blockedPaths.addAll(paths);
    }

    public boolean isCacheable(CacheUrl cacheUrl) {
        String ext = cacheUrl.getExtension();
        Uri uri = cacheUrl.getUri();
        String host = uri.getHost();
        String scheme = uri.getScheme();
        boolean blocked = TextUtils.isEmpty(ext) || !allowedExtensions.contains(ext) ||
                !allowedHosts.contains(host) || !allowedSchemes.contains(scheme) ||
                blockedUrls.contains(uri.toString()) || blockedPaths.contains(uri.getPath());
        return !blocked;
    }

    public boolean isHtmlResource(HtmlUrl resource) {
        Uri uri = resource.getUri();
        String host = uri.getHost();
        if (!htmlHosts.contains(host) || !allowedSchemes.contains(uri.getScheme())) {
            return false;
        }

        String ext = UriUtil.getExtension(uri);

        // So "/shop" counts as HTML and "/a.php" does not.
        return StringUtils.isEmpty(ext) || ext.equals("html") || ext.equals("htm");
    }

    public static class UrlFilterHolder {
        /**
         * Built on first access to the holder, so the blocklists reflect the config stored at that
         * moment.
         */
        public static UrlFilter instance = new UrlFilter();
    }
}
