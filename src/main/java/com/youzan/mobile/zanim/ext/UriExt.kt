/*
 * Rebuilds a Uri into a Builder so parts can be changed.
 */
package com.youzan.mobile.zanim.ext

import android.net.Uri

fun Uri.toBuilder(): Uri.Builder {
    val builder = Uri.Builder()
    builder.encodedAuthority(encodedAuthority) // host:port stays as is
    builder.scheme(scheme)
    builder.fragment(fragment)
    builder.encodedQuery(encodedQuery)
    // Path is set decoded; the builder re-encodes it.
    builder.path(path)
    return builder
}
