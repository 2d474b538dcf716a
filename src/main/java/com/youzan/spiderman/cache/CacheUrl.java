package com.youzan.spiderman.cache;

import android.net.Uri;

import com.youzan.spiderman.utils.UriUtil;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * A cacheable static file URL. Internal files are assets from preloaded packages; external ones are
 * resources fetched while browsing. The cache file is named by the MD5 of the URL.
 */
public class CacheUrl {
    private final Uri uri;
    private final boolean internal;

    public CacheUrl(Uri uri, boolean internal) {
        this.uri = uri;
        this.internal = internal;
    }

    public Uri getUri() {
        return uri;
    }

    public String getExtension() {
        return UriUtil.getExtension(uri);
    }

    public String getKey() {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(uri.toString().getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return String.valueOf(uri.toString().hashCode());
        }
    }

    public String getCachePath() {
        return getKey();
    }

    public boolean isInternal() {
        return internal;
    }

    public boolean isExternal() {
        return !internal;
    }

    public boolean isAsset() {
        return internal;
    }

    public boolean isResource() {
        return !internal;
    }
}
