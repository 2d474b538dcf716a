/*
 * Returns the text after the last dot of a URI's last path segment, or an empty string.
 */
package com.youzan.spiderman.utils;

import android.net.Uri;
import android.text.TextUtils;

public class UriUtil {
    public static String getExtension(Uri uri) {
        if (uri != null) {
            String path = uri.getLastPathSegment();
            if (!TextUtils.isEmpty(path)) {
                int last = path.lastIndexOf(".");
                // For example "a.min.js" gives "js", a segment ending in a dot gives "", and a
                // segment with no dot also gives "".
                if (last >= 0){
                    return path.substring(last + 1);
                }
            }
        }
        return "";
    }
}
