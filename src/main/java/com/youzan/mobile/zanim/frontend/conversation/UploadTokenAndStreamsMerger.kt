/*
 * Zips two sources into one map for QiniuMediaUploadFunction. The token list comes from the first
 * map, and the data streams and sizes come from the second. The lists stay under the keys token,
 * data and size and are matched by index.
 */
package com.youzan.mobile.zanim.frontend.conversation

import io.reactivex.functions.BiFunction

import java.io.InputStream

internal object UploadTokenAndStreamsMerger :
        BiFunction<Map<String, *>, Map<String, *>, Map<String, *>> {
    override fun apply(t1: Map<String, *>, t2: Map<String, *>): Map<String, *> {
        val inputList = t2["data"] as List<InputStream>
        val lengthList = t2["size"] as List<Long>
        val token = t1["token"] as List<String>
        return mapOf(
                *arrayOf(
                        "token" to token,
                        "data" to inputList,
                        "size" to lengthList
                )
        )
    }
}
