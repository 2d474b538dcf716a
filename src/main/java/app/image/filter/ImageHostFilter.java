/*
 * Decides whether a URI may take the loader's image-host query rewrite. Any URI whose text
 * contains '!' is rejected, as is one without a host; otherwise the host must contain one of the
 * allowedHosts entries.
 */
package app.image.filter;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class ImageHostFilter {

    public static final Set<String> allowedHosts = new HashSet<>(Arrays.asList(
            "", "", "", ""
    ));

	public static boolean isSupportedHost(Uri uri) {
		String strUri = uri.toString();
		if (!TextUtils.isEmpty(strUri) && strUri.contains("!")) {
			return false;
		}

		String hostName = uri.getHost();
		if (TextUtils.isEmpty(hostName)) {
			return false;
		}

		for (String host : allowedHosts) {
			if (hostName.contains(host)) {
				return true;
			}
		}

		return false;
	}
}
